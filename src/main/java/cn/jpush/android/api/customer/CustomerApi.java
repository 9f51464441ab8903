package cn.jpush.android.api.customer;

public class CustomerApi {
}
