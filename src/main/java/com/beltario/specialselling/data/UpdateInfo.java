package com.beltario.specialselling.data;

/**
 * Fields left out keep their Java defaults, so an unset status reads as 0, no update prompt.
 */
public class UpdateInfo {
    public int vcode;//版本号
    public String vname;//版本名
    public String updatetime;//更新时间
    public long length;//文件大小
    public String apk;//apk名称
    public String hash;//apk哈希值
    public String describe;//版本描述
    public int status;//状态(0不提示更新 1提示更新 2强制更新)
    public int right;//用户权限
}
