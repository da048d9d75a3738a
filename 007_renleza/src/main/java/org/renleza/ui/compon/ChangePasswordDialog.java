/*
 * Checks in the background whether the logged-in user's or account's password timestamp from the
 * server is older than the limit, or missing, and if so shows a modal dialog asking for the old
 * password and the new one twice. The Confirm button checks the fields against the in-memory
 * current password and a letters-and-digits rule, then switches a card layout to a loading image
 * and passes the change to a SwingWorker. The worker calls the server and, on success, updates the
 * saved local login entry and the in-memory password. done() then closes the dialog, or returns to
 * the form and shows the error text.
 */
package org.renleza.ui.compon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingWorker;

import org.renleza.bean.LoginAccountBean;
import org.renleza.bean.UserBean;
import org.renleza.bean.comm.ClientXmppChat;
import org.renleza.bean.comm.Common;
import org.renleza.ui.MainFrame;
import org.renleza.ui.kefutong.AHZ2ButtonUI;
import org.renleza.ui.orderCenter.ServerUtil;
import org.renleza.util.XmlUtil;

/**
 * 修改密码提示框
 */
public class ChangePasswordDialog extends JDialog {

    private JPasswordField oldUserPasswordField = new JPasswordField(); // 原密码
    private JPasswordField userPasswordField1 = new JPasswordField(); // 密码
    private JPasswordField userPasswordField2 = new JPasswordField(); // 确认密码

    private JButton button = new JButton("确认");

    private CardLayout cardLayout = new CardLayout();
    private JPanel contentPane = new JPanel();
    private JPanel loadPane = new JPanel();

    /**
     * Set once the check thread starts and never reset in this class, so changePasswordTaskStart
     * runs its check at most once per process.
     */
    private static volatile boolean isOne = false;

    /**
     * Returns at once if a check has already started; otherwise it starts a named thread so the
     * server query does not run on the caller's thread.
     */
    public static void changePasswordTaskStart() {
        if (isOne)
            return;

        // 启动后台线程
        Thread task = new Thread() {
            public void run() {
                isOne = true;
                SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String pkUser = Common.userinfor.getPk_user();
                String pkOrg = Common.userinfor.getPk_org();
                boolean isShopAdmin = "1".equals(Common.userinfor.getType());
                // The server returns two timestamps as strings in the SDF pattern: index 0 for the
                // user and index 1 for the account. Either may be null.
                String[] date = ServerUtil.getUserQuery().getLastTsForIm(pkUser, pkOrg, isShopAdmin);
                String userDate = date[0];
                String accountDate = date[1];

                boolean isUser = false;
                boolean isAccount = false;

                // 1296000000 × 10 = 12,960,000,000 ms, which is 150 days.
                long yearHalf = 1296000000l * 10; // 半年的毫秒数

                long nowTime = System.currentTimeMillis();

                // A timestamp that cannot be parsed is only logged and leaves the flag false.
                if (userDate != null) {
                    try {
                        Date d = SDF.parse(userDate);
                        if (nowTime - d.getTime() > yearHalf)
                            isUser = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (accountDate != null) {
                    try {
                        Date d = SDF.parse(accountDate);
                        if (nowTime - d.getTime() > yearHalf)
                            isAccount = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Prompts if either timestamp is older than the limit, if the user timestamp is
                // missing, or if a shop admin has no account timestamp. A non-admin with no
                // account timestamp but a recent user one is not prompted. Example: a userDate 200
                // days old sets isUser to true.
                if (isUser ||
                    isAccount ||
                    (userDate == null || (accountDate == null && isShopAdmin)) // 门店第一次登陆,管理员第一次登陆,初始化时没有登陆时间戳
                ) {
                    ChangePasswordDialog d = new ChangePasswordDialog();
                    d.pack();
                    d.setLocationRelativeTo(null);
                    d.setVisible(true);
                }
            };
        };
        task.setName("changePassword_Thread");
        task.start();
    }

    /**
     * Private, so only changePasswordTaskStart and main create it. It is modal on the main frame,
     * which stays blocked until the dialog closes.
     */
    private ChangePasswordDialog() {
        super(MainFrame.getMainFrame(), true);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false); // 不可改变大小
        // JDialog forwards setLayout and add to its content pane, so both cards live in
        // getContentPane(); that is why cardLayout.show is given getContentPane().
        setLayout(cardLayout);
        // One column and any number of rows, so each label and field stacks vertically.
        contentPane.setLayout(new GridLayout(0, 1));
        contentPane.add(createLabel("您已经半年没有修改密码了,请修改密码!"));

        contentPane.add(createLabel("旧【登录】密码"));
        contentPane.add(oldUserPasswordField);

        contentPane.add(createLabel("新【登录】密码"));
        contentPane.add(userPasswordField1);

        contentPane.add(createLabel("确认新登录密码"));
        contentPane.add(userPasswordField2);

        button.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        button.setMargin(new Insets(3, 3, 3, 3));
        contentPane.add(button);

        loadPane.setLayout(new BorderLayout());
        // ImageIcon reads this relative path from the process working directory.
        loadPane.add(new JLabel(new ImageIcon("flower/info/image/mf/loading.gif"))); // 正在加载..

        // These card names must match the strings passed to cardLayout.show in submit and done.
        // The first card added, the form, is shown first.
        add(contentPane, "contentPane");
        add(loadPane, "loadPane");

        contentPane.setOpaque(false); // 透明
        loadPane.setOpaque(false);

        getContentPane().setBackground(Color.WHITE);
        contentPane.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        loadPane.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));

        oldUserPasswordField.setBorder(BorderFactory.createLineBorder(new Color(128, 128, 128)));
        userPasswordField1.setBorder(BorderFactory.createLineBorder(new Color(128, 128, 128)));
        userPasswordField2.setBorder(BorderFactory.createLineBorder(new Color(128, 128, 128)));

        button.setUI(new AHZ2ButtonUI());

        // 提交按钮事件
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submit();
            }
        });
    }

    private JLabel createLabel(String title) {
        JLabel label = new JLabel(title);
        label.setFont(new Font("微软雅黑", Font.PLAIN, 12));
        label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        return label;
    }

    /**
     * 检查输入字段是否合乎规范,合乎规范则返回null,否则返回错误提示信息
     */
    private String check() {
        String result = null;
        String opf = new String(oldUserPasswordField.getPassword());
        String upf1 = new String(userPasswordField1.getPassword());
        String upf2 = new String(userPasswordField2.getPassword());

        /*---------密码必须至少6位,数字与字母相结合------------*/
        String regEx = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$";
        // Accepts six or more ASCII letters and digits, and the lookaheads reject all-digit and
        // all-letter input: "abc123" passes, while "123456" and "abcdef" fail.
        Pattern p = Pattern.compile(regEx);

        // The old password is compared with the in-memory ClientXmppChat.passWords, not with the
        // server. The first failing rule wins, so a wrong old password hides a mismatch between
        // the new entries.
        if (!opf.equals(ClientXmppChat.passWords)) {
            result = "输入的旧【登陆密码】不对";

        } else if (!upf1.equals(upf2)) {
            result = "两次输入的【登录密码】不一致!";

        } else {
            Matcher m = p.matcher(upf1);
            if (!m.matches()) {
                result = "【登录密码】必须为数字与字母混合并且大于六位!";
            }
        }

        return result;
    }

    /**
     * Runs on the event thread from the button. On a validation message it shows the message and
     * keeps the form. Otherwise it shows the loading card, which hides the button while the worker
     * runs.
     */
    private void submit() {
        String check = check();
        if (check != null) {
            JOptionPane.showMessageDialog(this, check);
            return;
        }

        String userPassword = new String(userPasswordField1.getPassword());

        String pkUser = Common.userinfor.getPk_user();
        String pkOrg = Common.userinfor.getPk_org();
        boolean isShopAdmin = "1".equals(Common.userinfor.getType());

        cardLayout.show(getContentPane(), "loadPane");
        new SubmitWorker(pkUser, pkOrg, isShopAdmin, userPassword).execute();
    }

    /**
     * Holds the user keys and the new password, read on the event thread, so doInBackground never
     * reads the Swing fields.
     */
    private class SubmitWorker extends SwingWorker<String, Object> {
        private String pkUser;
        private String pkOrg;
        private boolean isShopAdmin;
        private String userPassword;

        private SubmitWorker(String pkUser, String pkOrg, boolean isShopAdmin,
                             String userPassword
        ) {
            this.pkUser = pkUser;
            this.pkOrg = pkOrg;
            this.isShopAdmin = isShopAdmin;
            this.userPassword = userPassword;
        }

        @Override
        protected String doInBackground() throws Exception {
            String result = null;

            try {
                // The server call returns null on success or an error text. An exception's message
                // becomes the result and is shown as an error; if that message is null, the flow
                // continues as on success.
                result = ServerUtil.getUser().changePasswordForIm(pkUser, pkOrg, isShopAdmin, userPassword, "",
                                                                  "");
            } catch (Exception e) {
                e.printStackTrace();
                result = e.getMessage();
            }

            if (result == null) {
                // 修改对应登录账户的密码
                List<LoginAccountBean> list = XmlUtil.getInstance().readUser();
                String username = Common.userinfor.getUsername();
                // Stored account names use % in place of @, so the logged-in name is converted
                // before matching; for example, a@b becomes a%b.
                username = username.replace("@", "%");
                for (LoginAccountBean bean : list) {
                    if (bean.getAccount().equals(username)) {
                        String isrember = bean.isIs_rememberPass() ? "1" : "2";
                        String isauto = bean.isIs_autoLogin() ? "1" : "2";
                        // Keeps the entry's remember and auto-login choices, written as 1 for true
                        // and 2 for false. Only the first matching entry is rewritten.
                        XmlUtil.getInstance().saveUser(bean.getAccount(), userPassword, isrember, isauto);
                        break;
                    }
                }

                // Updated so that a later check() compares the old-password field against the new
                // password.
                ClientXmppChat.passWords = userPassword;
            }

            return result;
        }

        /**
         * Runs on the event thread after doInBackground. A non-null result is treated as the error
         * message to show.
         */
        @Override
        protected void done() {
            Object o = null;
            try {
                // If get throws, o stays null and the dialog closes just as on success.
                o = get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            if (o == null) { // 成功
                dispose();
            } else {
                cardLayout.show(getContentPane(), "contentPane");
                JOptionPane.showMessageDialog(ChangePasswordDialog.this, o.toString());
            }
        }
    }

    public static void main(String[] args) {
        // Fills the shared user with a stub whose type is 1 and sets the in-memory password, so
        // the dialog opens here without changePasswordTaskStart or the server query.
        Common.userinfor = new UserBean(){
            @Override
            public String getType() {
                return "1";
            }
        };
        ClientXmppChat.passWords = "123456";
        ChangePasswordDialog d = new ChangePasswordDialog();
        d.pack();
        d.setVisible(true);
    }
}
