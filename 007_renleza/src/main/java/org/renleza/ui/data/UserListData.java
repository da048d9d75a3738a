package org.renleza.ui.data;

import java.util.ArrayList;
import java.util.List;

import org.renleza.bean.UserVO;

/**
 * <p>
 * Title: 好友列表显示面板的数据结构
 * </p>
 * <P>
 * Description: 本类用于记录好友列表的数据结构，一个好友列表表示。
 * </P>
 * 
 */
public class UserListData {
	/**
	 * userlist
	 */
	private List<UserVO> userList = new ArrayList<UserVO>();

	/**
	 * 创建一个空的用户列表
	 */
	public UserListData() {

	}

	/**
	 * 用给定的用户复制出一个列表
	 * 
	 * @param list
	 */
	public UserListData(List<UserVO> list) {
		// Only the entries are copied, so later changes to the given list do not affect this one.
		// A null list throws.
		userList.addAll(list);
	}

	/**
	 * 返回用户列表
	 * 
	 * @return 用户列表
	 */
	public List<UserVO> getUserList() {
		// Returns the live list, not a copy.
		return userList;
	}

	/**
	 * 设置用户列表
	 * 
	 * @param userList
	 *            设置用户列表
	 */
	public void setUserList(List<UserVO> userList) {
		// Stores the given reference without copying it.
		this.userList = userList;
	}

	/**
	 * 增加一个用户到用户列表或组中
	 * 
	 * @param user
	 *            一个用户
	 */
	public void addUser(UserVO user) {
		userList.add(user);
	}

	/**
	 * 从用户列表移走一个用户
	 * 
	 * @param user
	 *            移走一个用户
	 */
	public void removeUser(UserVO user) {
		// Removes only the first equal element and prints whether one was found.
		System.out.println(userList.remove(user));
	}
}
