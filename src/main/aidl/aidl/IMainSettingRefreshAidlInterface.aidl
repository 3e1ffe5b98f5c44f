package aidl;

interface IMainSettingRefreshAidlInterface {
    String mainSettingRefresh(String time, int pageSize);
}
