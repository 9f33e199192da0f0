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
     * 比较旧站点列表 one 和新站点列表 two（两个列表会被修改）。
     *
     * @param one old
     * @param two new
     * @return   任一列表为 null 或为空时返回 null；否则
     *           map.get(0)  只在 one 中存在的站点
     *           map.get(1)  one 和 two 共有的站点
     *           map.get(2)  只在 two 中存在的站点
     *
     */
    public static Map<Integer, ArrayList<StationBase>> diffStations(ArrayList<StationBase> one, ArrayList<StationBase> two) {
        if (one == null || one.isEmpty() ||two == null || two.isEmpty()
                ) {
            return null;
        }

        Map<Integer, ArrayList<StationBase>> map = new HashMap<Integer, ArrayList<StationBase>>(3);
        ArrayList<StationBase> common = new ArrayList<StationBase>(one);
        one.removeAll(two);
        common.removeAll(one);
        two.removeAll(common);
        map.put(0, one);
        //所有one中有而two中没有的站
        map.put(1, common);
        //两个列表共有的站
        map.put(2, two);
        //去除相同的后，two剩下的全部都是新的站点
        return map;
    }

}
