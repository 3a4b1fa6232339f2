/*
 * Plain holder for send totals: send count, user count, monthly rank count and accumulated money,
 * all kept as strings. It implements Serializable, so Java serialization can write it whole, and
 * its string fields serialize by default.
 */
package com.jalsaria.cosmetics.entity;

import java.io.Serializable;

/**
 * 发送小红花汇总信息
 * 
 */
public class SendRedSumInfo implements Serializable {
    private String send_num; // 总发送数量
    private String send_user_num; // 总用户数
    private String rank_num; // 本月发送排名数量
    /**
     * Money as a string; convert it to a decimal type before any arithmetic.
     */
    private String total_money;// 累计提供福利 (钱)

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getRank_num() {
        return rank_num;
    }

    public void setRank_num(String rank_num) {
        this.rank_num = rank_num;
    }

    public String getSend_num() {
        return send_num;
    }

    public void setSend_num(String send_num) {
        this.send_num = send_num;
    }

    public String getSend_user_num() {
        return send_user_num;
    }

    public void setSend_user_num(String send_user_num) {
        this.send_user_num = send_user_num;
    }

}
