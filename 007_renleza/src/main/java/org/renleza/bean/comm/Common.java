/*
 * Holds the client's process-wide state as static fields: organisation and user lookups, the
 * logged-in user and organisation, organisation lists by category, and roster-version maps by
 * province, city and county. It also holds message queues and the banned-speech, sign-in and role
 * lists. Most members are plain accessors that return the live collections, and each setter swaps
 * the whole reference. Only the huaxunTongMap and hxtMessageMap helpers lock their map.
 * removeHxtMessageMap checks huaxunTongMap and drops a JID's messages only once that JID has no
 * organisations left.
 */
package org.renleza.bean.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.renleza.bean.AdvertiseVo;
import org.renleza.bean.MessageVO;
import org.renleza.bean.NotesVo;
import org.renleza.bean.OrgBean;
import org.renleza.bean.OrgSetVO;
import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.UserBean;
import org.renleza.bean.enumtype.MsgType;

/**
 * 系统信息
 */
public class Common {
    /**
     * 所有组织map
     */
    public static Map<String, OrgBean> orgmap = new HashMap<String, OrgBean>();

    /**
     * 所有用户map
     */
    public static Map<String, UserBean> usermap = new HashMap<String, UserBean>();

    /**
     * 登录用户基本信息
     */
    public static UserBean userinfor = null;

    /**
     * 用户所属组织基本信息
     */
    public static OrgBean orginfor = null;

    /**
     * 登录用户所属组织内的所有人员
     */
    public static List<UserBean> loginalluser = new ArrayList<UserBean>();

    /**
     * 各组织内的所有用户
     */
    public static Map<String, List<UserBean>> userorgmap = new HashMap<String, List<UserBean>>();

    /**
     * 零通组织
     */
    public static List<String> chatorglist = new ArrayList<String>();

    /**
     * 交易组织
     */
    public static List<String> tradorglist = new ArrayList<String>();

    /**
     * 我们组织
     */
    public static List<String> usedorglist = new ArrayList<String>();

    /**
     * 地区级别（1市级，2县级）
     */
    public static int areaLine = 0;

    /**
     * 地图管理员
     */
    public static Map<Integer, Map<String, String>> adminMap = new HashMap<Integer, Map<String, String>>();

    /**
     * 用户注册信息
     */
    public static Map<String, MsgType> userstatus = new HashMap<String, MsgType>();

    /**
     * 组织注册信息
     */
    public static Set<String> orgstatus = new HashSet<String>();

    /**
     * 具本地最新花名册版本的省map对应本地area的map
     */
    public static Map<String, List<String>> localproorg = new HashMap<String, List<String>>();

    /**
     * 具本地最新花名册版本的地区map对应本地area的map
     */
    public static Map<String, Set<String>> localcityorg = new HashMap<String, Set<String>>();

    /**
     * 具本地最新花名册版本的县区map对应本地area的map
     */
    public static Map<String, Set<String>> localareaorg = new HashMap<String, Set<String>>();

    /**
     * 具本地最新花名册版本的对应本地area的map
     */
    public static Map<String, SynchFlowerVO> local = new LinkedHashMap<String, SynchFlowerVO>();

    /**
     * 本地消息队列
     */
    public static Map<String, List<MessageVO>> localMessage = new HashMap<String, List<MessageVO>>();

    /**
     * 管理员标识
     */
    public static Long manger_key = null;

    /**
     * xmpp管理员标识
     */
    public static Long huaxun_key = 2012111123L;

    /**
     * key只有一个组织
     */
    public static Set<String> systemorg = new HashSet<String>();

    /**
     * Filled in the static block with eight IDs; systemorg holds four of these same IDs.
     */
    public static Set<String> systemMapJs = new HashSet<String>();

    /**
     * 零通中各类别组织集合
     */
    private static Map<String, OrgSetVO> groupOrgSetMap = null;

    /**
     * 交易中各类别组织集合
     */
    private static Map<String, OrgSetVO> tradOrgSetMap = null;

    /**
     * 地域中各类别组织集合
     */
    private static Map<String, OrgSetVO> provinceOrgSetMap = null;

    /**
     * 包含禁言的组织类别
     */
    private static Map<String, String> banedTypeMap = new HashMap<String, String>();

    /**
     * 消息队列
     */
    public static List<MessageVO> listMsg = new ArrayList<MessageVO>();

    /**
     * 公告消息
     */
    public static Map<String, Object> announce = new HashMap<String, Object>();

    /**
     * 联盟成员标识
     */
    private static List<String> lianMengList = new ArrayList<String>();

    /**
     * 花谱标识
     */
    private static List<String> huapuList = new ArrayList<String>();

    /**
     * boss标识
     */
    public static List<String> bossList = new ArrayList<String>();

    /**
     * 代理标识
     */
    public static List<String> proxyList = new ArrayList<String>();

    /**
     * 客户端logo路径
     */
    private static String logo_path = null;

    /**
     * 禁言map
     */
    private static Map<String, List<String>> speakMap = new HashMap<String, List<String>>();

    /**
     * huaxun通map key:huaxunjid value:org
     */
    private static Map<String, Set<String>> huaxunTongMap = new HashMap<String, Set<String>>();

    /**
     * huaxun通消息mapkey:huaxunjid value:聊天记录
     */
    private static Map<String, List<String>> hxtMessageMap = new HashMap<String, List<String>>();

    /**
     * 签到
     */
    private static Map<String, Boolean> signMap = new HashMap<String, Boolean>();

    /**
     * 签到
     */
    private static Map<String, List<String>> signOrg = null;

    /**
     * Grows only through addUserID, which skips IDs already present; nothing in this class removes
     * entries.
     */
    private static List<String> userIDList = new ArrayList<String>();

    /**
     * Holds MessageVO items and is handed out as the live list by getOtherUserIdList.
     */
    private static List<MessageVO> otherUserIdList = new ArrayList<MessageVO>();

    /**
     * Null until setListNote is called, so readers of getListNote must handle null.
     */
    private static List<NotesVo> listNote = null;
    
    /**
     * Null until setListAdver is called, like listNote.
     */
    private static List<AdvertiseVo> listAdver = null;
    
    static {
        // Runs once when the class is first loaded, before any accessor can return these sets;
        // systemorg gets four IDs and systemMapJs eight, and every systemorg ID is also in
        // systemMapJs.
        systemorg.add("00000000000000000001");
        systemorg.add("00000000000000000006");
        systemorg.add("00000000000000000005");
        systemorg.add("00000000000000000007");
        systemMapJs.add("00000000000000000001");
        systemMapJs.add("00000000000000000002");
        systemMapJs.add("00000000000000000003");
        systemMapJs.add("00000000000000000004");
        systemMapJs.add("00000000000000000005");
        systemMapJs.add("00000000000000000006");
        systemMapJs.add("00000000000000000007");
        systemMapJs.add("00000000000000000008");
    }

    /**
     * @return the orgmap
     */
    public static Map<String, OrgBean> getOrgmap() {
        // Returns the map itself, not a copy, so a caller's changes are seen by every other reader
        // of Common.orgmap.
        return orgmap;
    }

    /**
     * @param orgmap
     *            the orgmap to set
     */
    public static void setOrgmap(Map<String, OrgBean> orgmap) {
        // Replaces the shared reference outright; passing null leaves later getOrgmap callers with
        // null.
        Common.orgmap = orgmap;
    }

    /**
     * @return the chatorglist
     */
    public static List<String> getChatorglist() {
        // Like the other getters here, returns the field itself, so edits through the result reach
        // all code reading Common.chatorglist.
        return chatorglist;
    }

    /**
     * @param chatorglist
     *            the chatorglist to set
     */
    public static void setChatorglist(List<String> chatorglist) {
        Common.chatorglist = chatorglist;
    }

    /**
     * @return the tradorglist
     */
    public static List<String> getTradorglist() {
        return tradorglist;
    }

    /**
     * @param tradorglist
     *            the tradorglist to set
     */
    public static void setTradorglist(List<String> tradorglist) {
        Common.tradorglist = tradorglist;
    }

    /**
     * @return the usedorglist
     */
    public static List<String> getUsedorglist() {
        return usedorglist;
    }

    /**
     * @param usedorglist
     *            the usedorglist to set
     */
    public static void setUsedorglist(List<String> usedorglist) {
        Common.usedorglist = usedorglist;
    }

    /**
     * Starts at 0, which is neither of the two levels the field comment lists (1 and 2), until
     * setAreaLine assigns one.
     */
    public static int getAreaLine() {
        return areaLine;
    }

    public static void setAreaLine(int areaLine) {
        Common.areaLine = areaLine;
    }

    public static Map<String, List<String>> getLocalproorg() {
        return localproorg;
    }

    public static void setLocalproorg(Map<String, List<String>> localproorg) {
        Common.localproorg = localproorg;
    }

    public static Map<String, Set<String>> getLocalcityorg() {
        return localcityorg;
    }

    public static void setLocalcityorg(Map<String, Set<String>> localcityorg) {
        Common.localcityorg = localcityorg;
    }

    public static Map<String, Set<String>> getLocalareaorg() {
        return localareaorg;
    }

    public static void setLocalareaorg(Map<String, Set<String>> localareaorg) {
        Common.localareaorg = localareaorg;
    }

    /**
     * Starts as a LinkedHashMap, so iteration follows insertion order until setLocal puts in a map
     * of another kind.
     */
    public static Map<String, SynchFlowerVO> getLocal() {
        return local;
    }

    public static void setLocal(Map<String, SynchFlowerVO> local) {
        Common.local = local;
    }

    public static Map<String, List<MessageVO>> getLocalMessage() {
        return localMessage;
    }

    public static void setLocalMessage(Map<String, List<MessageVO>> localMessage) {
        Common.localMessage = localMessage;
    }

    /**
     * Null until setGroupOrgSetMap runs; the trade and province maps below also start as null.
     */
    public static Map<String, OrgSetVO> getGroupOrgSetMap() {
        return groupOrgSetMap;
    }

    public static void setGroupOrgSetMap(Map<String, OrgSetVO> groupOrgSetMap) {
        Common.groupOrgSetMap = groupOrgSetMap;
    }

    public static Map<String, OrgSetVO> getTradOrgSetMap() {
        return tradOrgSetMap;
    }

    public static void setTradOrgSetMap(Map<String, OrgSetVO> tradOrgSetMap) {
        Common.tradOrgSetMap = tradOrgSetMap;
    }

    public static Map<String, OrgSetVO> getProvinceOrgSetMap() {
        return provinceOrgSetMap;
    }

    public static void setProvinceOrgSetMap(Map<String, OrgSetVO> provinceOrgSetMap) {
        Common.provinceOrgSetMap = provinceOrgSetMap;
    }

    public static Map<String, String> getBanedTypeMap() {
        return banedTypeMap;
    }

    public static void setBanedTypeMap(Map<String, String> banedTypeMap) {
        Common.banedTypeMap = banedTypeMap;
    }

    /**
     * @return the lianMengList
     */
    public static List<String> getLianMengList() {
        // lianMengList and huapuList are private, so these accessors are the only way other
        // classes reach them.
        return lianMengList;
    }

    /**
     * @param lianMengList
     *            the lianMengList to set
     */
    public static void setLianMengList(List<String> lianMengList) {
        Common.lianMengList = lianMengList;
    }

    /**
     * @return the huapuList
     */
    public static List<String> getHuapuList() {
        return huapuList;
    }

    /**
     * @param huapuList
     *            the huapuList to set
     */
    public static void setHuapuList(List<String> huapuList) {
        Common.huapuList = huapuList;
    }

    public static List<String> getProxyList() {
        return proxyList;
    }

    /**
     * bossList and proxyList are public and start empty; their getters hand back the live lists.
     */
    public static List<String> getBossList() {
        return bossList;
    }

    public static void setBossList(List<String> bossList) {
        Common.bossList = bossList;
    }

    public static void setProxyList(List<String> proxyList) {
        Common.proxyList = proxyList;
    }

    /**
     * @return the logo_path
     */
    public static String getLogo_path() {
        // Null until setLogo_path is called.
        return logo_path;
    }

    /**
     * @param logo_path
     *            the logo_path to set
     */
    public static void setLogo_path(String logo_path) {
        Common.logo_path = logo_path;
    }

    /**
     * @return the speakMap
     */
    public static Map<String, List<String>> getSpeakMap() {
        return speakMap;
    }

    /**
     * @param speakMap
     *            the speakMap to set
     */
    public static void setSpeakMap(Map<String, List<String>> speakMap) {
        // Swaps the whole map; entries added to the old map through an earlier getSpeakMap result
        // do not carry over.
        Common.speakMap = speakMap;
    }

    /**
     * huaxun通map
     * 
     * @param huaxun
     * @return
     */
    public static Set<String> getHuaxunTongMap(String huaxun) {
        // Returns the stored set itself, or null when the key has no organisations.
        synchronized (huaxunTongMap) {
            return huaxunTongMap.get(huaxun);
        }
    }

    /**
     * 退出华讯通删除map
     * 
     * @param huaxun
     * @param org
     */
    public static void removeHuaxunTongMap(String huaxun, String org) {
        synchronized (huaxunTongMap) {
            // Removing the last organisation also removes the key, so getHuaxunTongMap then
            // returns null rather than an empty set. For example, add(j, A), add(j, B), remove(j,
            // A) leaves {B}, and a further remove(j, B) deletes j.
            Set<String> setHuaxun = huaxunTongMap.get(huaxun);
            if (setHuaxun != null) {
                setHuaxun.remove(org);
                if (setHuaxun.isEmpty()) {
                    huaxunTongMap.remove(huaxun);
                }
            }
        }
    }

    /**
     * 另存华讯通map
     * 
     * @param huaxun
     * @param org
     */
    public static void addHuaxunTongMap(String huaxun, String org) {
        synchronized (huaxunTongMap) {
            // Creates the set on a key's first use; adding an org that is already present changes
            // nothing because the value is a HashSet.
            Set<String> setHuaxun = huaxunTongMap.get(huaxun);
            if (setHuaxun != null) {
                setHuaxun.add(org);
            }
            else {
                setHuaxun = new HashSet<String>();
                setHuaxun.add(org);
                huaxunTongMap.put(huaxun, setHuaxun);
            }
        }
    }

    /**
     * huaxun通消息map
     * 
     * @param huaxun
     * @return
     */
    public static List<String> getHxtMessageMap(String huaxun) {
        // Returns the live list, or null when no message was stored for this JID.
        synchronized (hxtMessageMap) {
            return hxtMessageMap.get(huaxun);
        }
    }

    /**
     * 另存华讯通消息map
     * 
     * @param huaxunjid
     * @param msg
     */
    public static void addHxtMessageMap(String huaxunjid, String msg) {
        synchronized (hxtMessageMap) {
            // Messages are appended in call order; the list for a JID is created on its first
            // message.
            List<String> messageList = hxtMessageMap.get(huaxunjid);
            if (messageList != null) {
                messageList.add(msg);
            }
            else {
                messageList = new ArrayList<String>();
                messageList.add(msg);
                hxtMessageMap.put(huaxunjid, messageList);
            }
        }
    }

    /**
     * 删除华讯通消息map
     * 
     * @param huaxunjid
     */
    public static void removeHxtMessageMap(String huaxunjid) {
        synchronized (hxtMessageMap) {
            // Drops the history only when huaxunTongMap has no entry for this JID, which happens
            // after removeHuaxunTongMap removes its last organisation. While any organisation
            // remains, the messages are kept. The lock held here is hxtMessageMap's, not
            // huaxunTongMap's.
            Set<String> huaxunTong = huaxunTongMap.get(huaxunjid);
            if (huaxunTong == null) {
                hxtMessageMap.remove(huaxunjid);
            }
        }
    }

    public static Map<String, Boolean> getSignMap() {
        return signMap;
    }

    public static void setSignMap(Map<String, Boolean> signMap) {
        Common.signMap = signMap;
    }

    /**
     * @return the signOrg
     */
    public static Map<String, List<String>> getSignOrg() {
        // Null until setSignOrg runs, unlike signMap, which starts as an empty map.
        return signOrg;
    }

    /**
     * @param signOrg
     *            the signOrg to set
     */
    public static void setSignOrg(Map<String, List<String>> signOrg) {
        Common.signOrg = signOrg;
    }

    /**
     * @return the userIDList
     */
    public static List<String> getUserIDList() {
        return userIDList;
    }

    /**
     * @param userId
     *            the userId to add
     */
    public static void addUserID(String userId) {
        // contains scans the list, so each call takes time linear in its size. Duplicates are
        // ignored, so IDs stay in order of first appearance.
        if (!userIDList.contains(userId)) {
            userIDList.add(userId);
        }
    }

    /**
     * @return the otherUserIdList
     */
    public static List<MessageVO> getOtherUserIdList() {
        // The lock covers only reading the reference; the caller gets the live list, which is also
        // the object this block locks on.
        synchronized (otherUserIdList) {
            return otherUserIdList;
        }
    }

    public static List<NotesVo> getListNote()
    {
        return listNote;
    }

    public static void setListNote(List<NotesVo> listNote)
    {
        Common.listNote = listNote;
    }

    public static List<AdvertiseVo> getListAdver()
    {
        return listAdver;
    }

    public static void setListAdver(List<AdvertiseVo> listAdver)
    {
        Common.listAdver = listAdver;
    }
}
