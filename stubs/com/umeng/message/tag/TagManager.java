// 替身：友盟推送 SDK 的 com.umeng.message.tag.TagManager。
// 标签存在本安装的 SharedPreferences 里（由 PushAgent 传入），回调按这份状态作答。
package com.umeng.message.tag;

import android.content.SharedPreferences;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private final SharedPreferences prefs;

    public TagManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void getTags(TagListCallBack callBack) {
        List<String> tags;
        synchronized (TagManager.class) {
            tags = new ArrayList<String>(prefs.getStringSet("tags", Collections.<String>emptySet()));
        }
        callBack.onMessage(true, tags);
    }

    public void addTags(TCallBack callBack, String... tags) {
        update(callBack, true, tags);
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        update(callBack, false, tags);
    }

    private void update(TCallBack callBack, boolean add, String... tags) {
        ITagManager.Result result = new ITagManager.Result();
        synchronized (TagManager.class) {
            Set<String> all = new TreeSet<String>(prefs.getStringSet("tags", Collections.<String>emptySet()));
            if (add) {
                all.addAll(Arrays.asList(tags));
            } else {
                all.removeAll(Arrays.asList(tags));
            }
            prefs.edit().putStringSet("tags", all).commit();
            result.status = "ok";
            result.remain = 1024 - all.size();
        }
        // Success is reported at once on the calling thread, not after a server round trip as in
        // the SDK.
        callBack.onMessage(true, result);
    }
}
