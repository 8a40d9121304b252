/*
 * Stand-in for the JPush alias/tags callback (no registry serves it): told the result of
 * JPushInterface.setAliasAndTags, 0 for success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
