/*
 * Keeps a dictionary list of DicItem entries in preferences through PrefUtil and looks up one
 * entry in it. setWithDic stores the data list of a DicResponse, getListDic reads the list back
 * from preferences on each call, and findDep scans what getListDic returns. getInstance lazily
 * creates one shared instance, but the list itself lives in preferences, not in the object.
 */
package com.mitalin.activity.model;

import android.content.Context;

import com.mitalin.activity.net.http.response.DicItem;
import com.mitalin.activity.net.http.response.DicResponse;
import com.mitalin.activity.util.PrefUtil;

import java.io.Serializable;
import java.util.List;

public class DicModel implements Serializable{
    private static final long serialVersionUID = -1397968503187401831L;
    public static final String ROOT_CODE = "00";
    public static final String ROOT_PARENT_CODE = "";
    static final String mDepKey = "科室";

    static DicModel mInstance;

    public static DicModel getInstance() {
        if (mInstance == null) {
            mInstance = new DicModel();
        }

        return mInstance;
    }

    public List<DicItem> getListDic(Context context) {
        // The cast is unchecked: whatever object PrefUtil returns under PREF_DIC is treated as a
        // list of DicItem.
        return (List<DicItem>) PrefUtil.readObject(context, PrefUtil.PREF_DIC);
    }

    public void setListDic(Context context, List<DicItem> dics) {
        PrefUtil.saveObject(context, PrefUtil.PREF_DIC, dics);
    }

    /**
     * Returns the first item whose value equals mDepKey ignoring case; gives null both when no
     * list is stored and when no item matches.
     */
    public DicItem findDep(Context c) {
        List<DicItem> dicList = getListDic(c);
        if (dicList != null) {
            for (int i = 0; i < dicList.size(); i++) {
                DicItem dic  = dicList.get(i);
                if (dic.value.equalsIgnoreCase(mDepKey)) {
                    return dic;
                }
            }

            return null;

        } else {
            return null;
        }
    }
    /**
     * 处理初始化信息
     *
     * @param c
     * @param dicResp
     */
    public void setWithDic(Context c, DicResponse dicResp) {
        setListDic(c, dicResp.data);
    }
}
