/*
 * Plain holder for what a share needs: text, image, two links and a type string.
 */
package com.beltario.specialselling.data;

public class ShareInfo {
    // 分享类型
    public String type;
    //实际的分享链接
    public String shareUrl;
    //分享的文字
    public String shareText;
    //分享的图片
    public String shareImage;
    //朋友圈分享时的标题
    public String circleFrientSharedTitle;
    //微信分享时的url
    public String weiXinSharedUrl;

}
