/*
 * Groups the shared codes the client compares against: string flags for success, activation,
 * business state, blacklisting and sex; int member-type numbers for staff, trading groups,
 * managers and the alliance, core, shop and proxy channels; and short symbol strings used as
 * headers and separators inside socket and chat text. Everything is static and read straight from
 * the class. Many codes share a literal, e.g. YES, BANED, US_ACTIVATION and MSG_ME are all "1", so
 * a value alone does not tell which code it is; the field it is compared with decides.
 */
package org.renleza.bean.enumtype;

/**
 * Fields without final, such as ZHADMIN, the member-type ints, the history and message-kind codes
 * and the customer-service headers, can be reassigned by any code at run time, so readers get the
 * latest assignment rather than the literal shown here.
 */
public class UserOrgArgs {

    /** 默认的成功值 */  
    public static final String YES="1"  ;
    /** 默认的失败值 */  
    public static final String NO="2"   ;
    
    /** 默认总后台管理员pk */  
    public static String ZHADMIN="1"   ;
    /** 默认分后台管理员pk */  
    public static String FUADMIN="2"   ;
    
    /** 默认的申请用户 */  
    public static final String US_COMMON="2"   ;
    /** 默认的用户普通店员 */  
    public static final String US_SHOPMANGER="1"   ;

    /** 是否是花铺 */  
    public static final String IS_HUAPU="1"   ;
    /** 是否是品牌工厂 */  
    public static final String IS_PINPAI="2"   ;
    /** 是否是两个都 */  
    public static final String IS_ALL="3"   ;
    /** 默认的用户 */  
    public static final String NO_HUAPU="0"   ;
    /** 默认的用户性别男 */  
    public static final String US_SEX_BOY="0"   ;
    /** 用户性别女 */  
    public static final String US_SEX_GIRAL="1"   ;
    /** 未激活 */  
    public static final String US_NOT_ACTIVATION="0"   ;
    /** 激活*/  
    public static final String US_ACTIVATION="1"   ;
    /** 非营业中 */  
    public static final String FLOWER_NOT_BUSINESS="0"   ;
    /** 营业中 */  
    public static final String FLOWER_BUSINESS="1"   ;
    /** 被加黑 */  
    public static final String BANED="1"  ;
    /** 未被加黑 */  
    public static final String FREE="0"   ;
    
    /** 用户开会 */  
    public static String KAIHUI="0"   ;
    /** 会员自由 */  
    public static String ZIYOU="1"   ;
    /** 会员类型  普通员工*/  
    public static int WANTYPE=0	 ;
    /** 会员类型  交易群*/  
    public static int TRADTYPE=1	 ;
    /** 会员类型  管理员*/  
    public static int MANGERTYPE=100	 ;
    /** 会员类型  联盟频道*/  
    public static int LIANMENGTYPE=200	 ;
    /** 会员类型  核心频道*/  
    public static int CORETYPE=300	 ;
    /** 会员类型  花铺频道*/  
    public static int HUAPUTYPE=400	 ;
    /** 会员类型  代销商频道*/  
    public static int PROXYTYPE=500	 ;
    /** 配置类的本地key */  
    public static final String localStr="〒"   ;
    /** 配置类的开会签收 */
    public static final String vJinChar="#"   ;
    /** 默认签名 */
    public static String SIGNATURE="马上修改一下你的签名吧!"   ;
    
    /** 会长身份 */
    public static String ZHHUIZHANG="(会长)"   ;
    /** 副会长身份 */
    public static String FUHUIZHANG="(副会长)"   ;
    
    /** 客服邮箱 */
    public static String KFEMAIL="support@mail.example"  ;
    
    
    
    
    
    
    /** 私聊 */
    public static final String TREA_TYPE_CHAT="1"   ;
    /** 交易 */
    public static final String TREA_TYPE_TRADING="2"   ;
    
    /** 自己 */
    public static final String MSG_ME="1"   ;
    /** 别人*/
    public static final String MSG_OTHER="0"   ;
    
    
    
    /** 文字转Unicode */
    public static final String TO_UNICODE="%"   ;
    /** 英文双逗号分割 */
    public static final String YYCHAR=",,"   ;
    /** 汉字逗号 */
    public static final String ZHCHAR="，，"   ;
    /** 链接分割 (轮寻串口时信息)*/
    public static final String LJCHAR="〢〣"   ;
    /** 聊天分隔符(轮寻策略) */
    public static final String CHATCHAR="╪╫" ;
    /** sock头 */  
    public static final String HEADCHAR="〒"   ;
    /** sock头 */  
    public static final String MSGCHAR1="〨"   ;
    /** sock头 */  
    public static final String MSGCHAR2="〣"   ;
    /** App处进房参数分隔符 */  
    public static final String ENTERCHAR="╠╡"   ;
    
    /**
     * Both history kinds are strings, so they must be compared with equals; "1" and "2" here also
     * equal YES and NO.
     */
    public static String HISORY_USER="1"   ;//单聊
    public static String HISTORY_GROUP="2"   ;//群聊
    
    /** 客服消息0,普通消息1,接单2,抢单3  */
    public static String KEFU_MSG="0"   ;
    public static String COMM_MSG="1"   ;
    public static String ORDER_OVER_MSG="2"   ;
    public static String NEW_ORDER_MSG="3"   ;
    /** 客服消息头 */
    public static String first_msg="≯"   ;
    /** 客服消息头 */
    public static String big_msg="≮"   ;
    /** 客服消息头 */
    public static String exit_msg="〨"   ;
    /** 客服消息头 */
    public static String chat_msg="〒"   ;
    /** 客服消息头 */
    public static String zhuan_msg="∑"   ;
    
    /**
     * The two characters here also occur inside the literal new_msg, which lists big_msg,
     * first_msg, exit_msg and these two in that order; it is written out rather than built from
     * the fields, so changing one of them does not change new_msg.
     */
    public static String huaxun_chat="∧"   ;
    public static String huaxun_center="∨"   ;
    /** 客服消息头 */
    public static String new_msg="≮≯〨∧∨"   ;
    
    
}
