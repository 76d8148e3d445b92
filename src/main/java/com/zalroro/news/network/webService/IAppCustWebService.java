/*
 * Declares customer account calls for sign-up, sign-in, profile edits, password changes, mobile
 * registration checks, verification codes, account binding, and avatar and nickname updates. Every
 * method takes only string arguments and returns a string response.
 */
package com.zalroro.news.network.webService;

public interface IAppCustWebService {
    //用户注册
    String singUp(String data);
    //用户登陆
    String singIn(String data);
    //修改用户信息
    String addCust(String data, String custId);
    /**
     * Overload without the customer id argument.
     */
    String addCust(String data);
    //用户密码处理
    String modifyPwd(String data);
    //个人中心记录信息查询
    String getLoginStatus(String webServiceMethodName, String json);
    //查看手机号是否注册
    String getRegistCheck(String mobile);
    //点击获取显示验证码
    String getVerificationCode(String mobile);
    String updatePassword(String mobile, String password);
    String boundQQ(String qqId, String alias);
    String boundSina_wei_bo(String sina, String alias);
    String boundWei_xin(String weixin, String alias);

    String setCustHeadImg(String headImg, String custId);

    String setCustNickName(String nickName, String custId);
}
