/*
 * Prepares app lists for a picker sorted by name and indexed by letter. filledData copies each
 * item and assigns its index letter from the first character of its spelling. getFillData orders
 * those copies by the list of names sorted by sort. getData narrows a list to the items whose name
 * contains the typed text, and no method keeps state between calls.
 */
package com.priretra.jsq.utils;

import android.icu.text.Collator;
import android.os.Build;

import com.priretra.jsq.entity.SelectAppListEntityItem;
import com.priretra.jsq.view.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SelectAppDataUtils {

    //填充数据
    public ArrayList<SelectAppListEntityItem> filledData(ArrayList<SelectAppListEntityItem> appList) {
        ArrayList<SelectAppListEntityItem> mSortList = new ArrayList<SelectAppListEntityItem>();
        // Walks the input backwards, so the result is in reverse input order. Each item is a fresh
        // copy of the name, icon and package name, and the input items are left untouched.
        for (int i = appList.size() - 1; i >= 0; i--) {
            SelectAppListEntityItem sortModel = new SelectAppListEntityItem();
            sortModel.setAppName(appList.get(i).getAppName());
            sortModel.setIcon(appList.get(i).getIcon());
            sortModel.setAppPackageName(appList.get(i).getAppPackageName());
            //汉字转换成拼音
            String pinyin = CharacterParser.Companion.getInstance().getSpelling(appList.get(i).getAppName());
            String sortString;
            try {
                // An empty or null spelling throws here and leaves sortString empty, which falls
                // through to "#" below. A spelling such as "wei xin" gives "W".
                sortString = pinyin.substring(0, 1).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                sortString = "";
            }
            // 正则表达式，判断首字母是否是英文字母
            try {
                // Names that start with this one character are put under "B", whatever their
                // spelling gives.
                if (sortModel.getAppName().startsWith("\u4f48")){
                    sortModel.setLetter("B");
                }else {
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setLetter(sortString.toUpperCase());
                    } else {
                        sortModel.setLetter("#");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    public List<String> sort(final List<String> itemList) {

        // Copies the input first so the caller's list is not reordered.
        List<String> list = new ArrayList<String>(itemList.size());

        for (int i = 0; i < itemList.size(); i++) {
            Collections.addAll(list, itemList.get(i));
        }

        //比较函数compare  根据名字升序排列
        Collections.sort(list, (o1, o2) -> {
            //根据拼音排序
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Collator collator = Collator.getInstance(Locale.CHINA);
                return collator.compare(o1, o2);
            } else {
                return o1.compareTo(o2);         //String自身有比较方法，如果不是汉字，推荐使用
            }
        });
        return list;

    }

    public ArrayList<SelectAppListEntityItem> getFillData(List<String> appNames, ArrayList<SelectAppListEntityItem> appList) {
        List<String> sort = sort(appNames);
        // appList goes through filledData first, so the returned items carry index letters and are
        // copies, not the caller's objects.
        ArrayList<SelectAppListEntityItem> selectAppListEntities = filledData(appList);
        ArrayList<SelectAppListEntityItem> data = new ArrayList<>();
        // Output follows the sorted name order. Items whose name is not in appNames are
        // dropped. A duplicated name adds every matching item once for each occurrence.
        for (int i = 0; i < sort.size(); i++) {
            for (int j = 0; j < selectAppListEntities.size(); j++) {
                if (sort.get(i).equals(selectAppListEntities.get(j).getAppName())) {
                    data.add(selectAppListEntities.get(j));
                }
            }
        }
        return data;
    }

    /**
     * 根据输入框中的值来过滤数据
     */
    public ArrayList<SelectAppListEntityItem> getData(String filterStr, ArrayList<SelectAppListEntityItem> sourceDataList) {
        ArrayList<SelectAppListEntityItem> filterDataList = new ArrayList<>();
        int i = 0;
        for (i = 0; i < sourceDataList.size(); i++) {
            // Matching is a case-sensitive substring search, and an empty filterStr matches every
            // item.
            if (sourceDataList.get(i).getAppName().contains(filterStr)) {
                filterDataList.add(sourceDataList.get(i));
            }
        }
        return filterDataList;
    }
}
