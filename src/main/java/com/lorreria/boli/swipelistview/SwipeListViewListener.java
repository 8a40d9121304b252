package com.lorreria.boli.swipelistview;

/**
 * Every method is abstract, so an implementer must supply all of them, even as empty bodies.
 * Positions are indexes in the swipe list view. onChangeSwipeMode returns an int mode per
 * position, and onDismiss receives an array of positions.
 */
public interface SwipeListViewListener {

	/**
	 * 点击前视图接口
	 * @param position
	 */
	void onClickFrontView(int position);

	/**
	 * 点击后视图接口
	 * @param position
	 */
	void onClickBackView(int position);

	/**
	 * 列表项关闭时调用
	 *
	 * @param position  SwipeListView中视图的位置
	 * @param toRight  是否为滑到右边拉开，false滑到左边
	 */
	void onClosed(int position, boolean toRight);

	/**
	 * 列表打开时调用
	 *
	 * @param position SwipeListView中视图的位置
	 * @param toRight  是否为滑到右边拉开，false滑到左边
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * 当开始开启前调用
	 *
	 * @param position SwipeListView中视图的位置
	 * @param action  如果开始拖动，则为ACTION_DOWN，如果由于代码而启动，则为ACTION_NONE
	 * @param right  是否向右打开，false向左
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * 开始关闭前调用
	 *
	 * @param position SwipeListView中视图的位置
	 * @param right 向左向右关闭，false
	 */
	void onStartClose(int position, boolean right);

	/**
	 * 当用户开始选择时调用
	 */
	void onChoiceStarted();

	/**
	 * 当用户完成选择项目时调用
	 */
	void onChoiceEnded();

	/**
	 * 当用户改变所选项目时调用
	 * @param position  SwipeListView中视图的位置
	 * @param selected   true为已选中, false 未选
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * 当列表中的项目被删除时调用
	 * @param reverseSortedPositions 应该用SwipeListView中的位置信息来解除列表
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * 列表变化时调用
	 */
	void onListChanged();

	/**
	 * 列表项移动时调用
	 */
	void onMove(int position, float x);

	/**
	 * 获取滑动模式接口
	 * @param position
	 */
	int onChangeSwipeMode(int position);

	/**
	 * 到第一项
	 */
	void onFirstListItem();

	/**
	 *到最后一项
	 */
	void onLastListItem();
}
