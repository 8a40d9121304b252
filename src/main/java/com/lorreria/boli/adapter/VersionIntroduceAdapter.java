package com.lorreria.boli.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The notes of a new version in the update dialog: one row of item_version_introduce per note,
 * its "tex" in the row's text view.
 */
public class VersionIntroduceAdapter extends SimpleAsyImgAdapter {

	public VersionIntroduceAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
