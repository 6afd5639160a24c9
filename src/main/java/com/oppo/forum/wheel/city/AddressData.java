package com.oppo.forum.wheel.city;

/**
 * 地区数据 for the region wheels: PROVINCES[i] has the cities CITIES[i], and the city CITIES[i][j]
 * has the districts COUNTIES[i][j]. The first entry, 未设定, stands for no region.
 */
public class AddressData {

    public static final String[] PROVINCES = { "未设定", "北京市", "上海市", "广东省", "浙江省" };

    public static final String[][] CITIES = {
            { "未设定" },
            { "北京市" },
            { "上海市" },
            { "广州市", "深圳市", "佛山市" },
            { "杭州市", "宁波市" } };

    public static final String[][][] COUNTIES = {
            { { "未设定" } },
            { { "东城区", "西城区", "朝阳区", "海淀区", "丰台区" } },
            { { "黄浦区", "徐汇区", "静安区", "浦东新区" } },
            { { "越秀区", "天河区", "海珠区", "白云区" },
                    { "福田区", "罗湖区", "南山区", "宝安区" },
                    { "禅城区", "南海区", "顺德区" } },
            { { "上城区", "西湖区", "滨江区", "萧山区" },
                    { "海曙区", "江北区", "鄞州区" } } };
}
