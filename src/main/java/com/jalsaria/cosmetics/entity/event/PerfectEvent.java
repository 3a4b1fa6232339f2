package com.jalsaria.cosmetics.entity.event;

/**
 * 描述  完善资料更新界面
 * <p>
 */
public class PerfectEvent {

    public static final int NAME = 0;//修改昵称
    public static final int SIGN = 1;//修改个性签名
    public static final int SKIN = 2;//修改肤色
    public static final int SKIN_TYPE = 3;//修改肤质
    public static final int SEX = 4;//修改性别
    public static final int BIRTH = 5;//修改生日
    public static final int ADDRESS = 6;//修改常驻地址

    /**
     * One of the constants above, 0 to 6; data carries the new value for that field.
     */
    public int type;
    public String data;


    public String pId;//个人uId
    public String cId;//产品Id
    public String cName;//产品名称


    public PerfectEvent(int type,String data){
        this.type = type;
        this.data = data;
    }
}
