package com.bravidor.app.utils;

import com.bravidor.app.bean.StationBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具类
 */
public class CompareUtil {

    /**
     * 比较旧站点列表 oldStations 和新站点列表 newStations（两个列表会被修改）。
     *
     * @param oldStations old
     * @param newStations new
     * @return   任一列表为 null 或为空时返回 null；否则
     *           map.get(0)  只在 oldStations 中存在的站点
     *           map.get(1)  oldStations 和 newStations 共有的站点
     *           map.get(2)  只在 newStations 中存在的站点
     *
     */
    public static Map<Integer, ArrayList<StationBase>> diffStations(ArrayList<StationBase> oldStations, ArrayList<StationBase> newStations) {
        if (oldStations == null || oldStations.isEmpty() ||newStations == null || newStations.isEmpty()
                ) {
            return null;
        }

        Map<Integer, ArrayList<StationBase>> map = new HashMap<Integer, ArrayList<StationBase>>(3);
        ArrayList<StationBase> common = new ArrayList<StationBase>(oldStations);
        oldStations.removeAll(newStations);
        common.removeAll(oldStations);
        newStations.removeAll(common);
        map.put(0, oldStations);
        //所有oldStations中有而newStations中没有的站
        map.put(1, common);
        //两个列表共有的站
        map.put(2, newStations);
        //去除相同的后，newStations剩下的全部都是新的站点
        return map;
    }

}
