package com.lorreria.boli.help;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.view.View;
import android.widget.ListView;
import com.lorreria.boli.R;
import com.lorreria.boli.activity.MainActivity;
import com.lorreria.boli.activity.MyApplication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stub.Backend;

/** What the help tests share: the stand-in backend and its answers, a located district, the tabs, the screens' lists. */
final class Help {

    private Help() {
    }

    static MyApplication app() {
        Backend.start();
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The city and district as a location fix in Hangzhou's West Lake district leaves them. */
    static void located() {
        app().setCity2("杭州");
        app().setDist("西湖");
    }

    /** The stand-in's answer to action with these form fields (name, value, ...; the rest read as ""). */
    static String call(String action, String... form) {
        Map<String, String> params = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return containsKey(key) ? super.get(key) : "";
            }
        };
        for (int i = 0; i < form.length; i += 2) {
            params.put(form[i], form[i + 1]);
        }
        return Backend.actions.get(action).answer(params).toString();
    }

    /** The app's main screen as launched, showing its tab at index (0 to 3). */
    static Activity tab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTab(index);
        return main.getLocalActivityManager().getActivity("tab_" + (index + 1));
    }

    /** The titles that a list's rows show, or none before it has rows. */
    static List<String> titles(Activity screen, int list) {
        ListView view = (ListView) screen.findViewById(list);
        ListAdapter adapter = view.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter() : view.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, view);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
