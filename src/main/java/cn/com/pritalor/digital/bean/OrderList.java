package cn.com.pritalor.digital.bean;

/**
 * One subscription plan as OrderListService parses it; the same plan OrderAdapter shows as an OrderBean.
 */
public class OrderList extends OrderBean {
}
