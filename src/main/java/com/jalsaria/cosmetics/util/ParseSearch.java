/*
 * Flattens a SearchInfo result into one List<Search> for a single list, in a fixed order: up to
 * five teacher rows, then one row holding all lives, then one row per course. Each row is a new
 * Search that wraps at most one section's data. The first and last flags set on the wrapped items
 * mark where a section begins and ends.
 */
package com.jalsaria.cosmetics.util;

import com.jalsaria.cosmetics.entity.Search;
import com.jalsaria.cosmetics.entity.SearchInfo;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.SearchTutorisInfo;
import com.jalsaria.cosmetics.entity.UserLiveEntity;

import java.util.ArrayList;
import java.util.List;

public class ParseSearch {

    public static List<Search> parseSearch(SearchInfo searchInfo) {
        List<Search> searchs = new ArrayList<Search>();
        // 晶品匠心
        List<SearchTeacherInfo> teachers = searchInfo.getTeacher();
        if (teachers != null && !teachers.isEmpty()) {
            Search search;
            int count = teachers.size();
            // Caps the teacher section at five rows; e.g. 7 teachers give size 5, so indices 0 to
            // 4 are shown.
            int size = count;
            if (count > 5)
                size = 5;
            for (int i = 0; i < size; i++) {
                SearchTeacherInfo teacher = teachers.get(i);
                search = new Search();
                // A null teacher still adds an empty Search row, because the add below does not
                // depend on this branch.
                if (teacher != null) {
                    if (i == 0)
                        teacher.setFirst(1);// 用于列表第一个item进行圆角等
                    // The last flag is set only when teachers were cut off: with 7 teachers index
                    // 4 gets it, with 3 teachers none does.
                    if (i == size - 1 && count > 5)
                        teacher.setLast(1);// 用于列表最后一个item进行圆角等
                    search.setTeacher(teacher);
                }
                if (search != null)
                    searchs.add(search);
            }
        }
        // 放学后
        List<UserLiveEntity> lives = searchInfo.getLive();
        if (lives != null && !lives.isEmpty()) {
            // All lives share one row rather than getting one row each.
            Search search = new Search();
            search.setLive(lives);
            searchs.add(search);
        }

        // 教点什么
        List<SearchTutorisInfo> tutoris = searchInfo.getCourse();
        if (tutoris != null && !tutoris.isEmpty()) {
            int count = tutoris.size();
            // Courses are not capped, and only index 0 gets a flag; no course ever gets the last
            // flag.
            for (int i = 0; i < count; i++) {
                SearchTutorisInfo tutori = tutoris.get(i);
                Search search = new Search();
                if (tutori != null) {

                    if (i == 0)
                        tutori.setFirst(1);// 用于列表第一个item进行圆角等

                    search.setCourse(tutori);
                }
                if (search != null)
                    searchs.add(search);
            }
        }
        return searchs;
    }
}
