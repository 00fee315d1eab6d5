package renvelia.component;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import renvelia.QMainApp;
import renvelia.ui.IconButton;
import qarbon.common.util.ProgressBar;
import qarbon.common.progress.ProgressListener;
import qarbon.common.progress.ProgressTask;
import qarbon.common.resources.Crypto;

/**
 * A progress panel that displays a progress task.
 *
 */
@SuppressWarnings("serial")
public class ProgressPanel extends JPanel implements ProgressBar,
        ActionListener {

    private static final Icon ICON = 
            Crypto.getInstance().getIcon(decodeString(""));

    /**
     * Defines the name to this progress panel.
     */
    public static final String ACTION_NAME = ""; // 定义这个进度条面板的名字

    private JLabel messageLabel;// 消息标签
    private JProgressBar progressBar;// 进度条
    private JButton cancelButton;// 取消按钮
    private boolean cancelled;// 是否取消
    private boolean enabled;
    private HashSet listeners = new HashSet();
    private ProgressTask task;
    private StatusBar owner;

    /**
     * Creates a new progress panel.
     */
    public ProgressPanel(StatusBar panel) {
        super();
        this.owner = panel;
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);
        // message
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        messageLabel = new JLabel(decodeString(""));
        messageLabel.setHorizontalAlignment(JLabel.RIGHT);
        this.add(messageLabel, gbc);

        // progress bar
        gbc.gridx++;
        gbc.insets.left = 10;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.insets.top = 1;
        progressBar = new JProgressBar();
        Dimension pref = progressBar.getPreferredSize();
        progressBar.setPreferredSize(pref);
        progressBar.setMinimumSize(pref);
        this.add(progressBar, gbc);

        // cancel button
        gbc.gridx++;
        gbc.insets.top = 0;
        cancelButton = new IconButton(ICON, null, null, null, null);
        cancelButton.setName(decodeString(""));
        this.add(cancelButton, gbc);
        cancelled = false;
        this.setCancelEnabled(true);
    }

    /**
     * 处理取消按钮的点击
     */
    public void actionPerformed(ActionEvent action) {
        if (action.getSource() == cancelButton) {
            this.cancel();
        }
    }

    /**
     * 添加监听器.
     *
     * @param listener 监听器
     */
    public void addListener(ProgressListener listener) { // 添加进度条监听器
        listeners.add(listener);
    }

    /**
     * 清理监听器
     */
    public void clearListeners() {
        this.listeners.clear();
    }

    /**
     * 返回一个进度任务对象
     */
    public ProgressTask getTask() {
        if (task == null) {
            task = new ProgressTask(this);
        }
        return task;
    }

    /**
     * 监听器开始启动执行
     */
    public void fireStart() {
        for (ProgressListener listener : (HashSet<ProgressListener>) listeners) {
            listener.taskStarted(this.getTask());
        }
        if (QMainApp.getMainFrame() != null) {
            QMainApp.getMainFrame().getGlassPane().setVisible(true);
        }
        owner.doLayout();
        this.cancelled = false;
        super.setVisible(true);
    }

    /**
     * Fires a progress cancelled by the user.
     */
    public void fireCancel() {
        this.finish(null);
    }

    /**
     * 监听器完成，发送消息
     *
     * @param value 进度对象
     */
    public void finish(Object value) { // 完成
        if (QMainApp.getMainFrame() != null) {
            QMainApp.getMainFrame().getGlassPane().setVisible(false);
        }
        super.setVisible(false);
        ProgressTask lastTask = (ProgressTask) this.getTask().clone();
        HashSet currListeners = (HashSet) this.listeners.clone();
        lastTask.setResult(value);
        this.clearListeners();
        this.task.reset();

        for (Iterator i = currListeners.iterator(); i.hasNext();) {
            ProgressListener listener = (ProgressListener) i.next();
            listener.taskFinished(lastTask);
        }
    }

    /**
     * Tests if the progress panel is being used.
     *
     * @return <code>true</code> if is being used, <code>false</code>
     * otherwise.
     */
    public boolean isActive() {
        return this.isVisible();
    }

    /**
     * Make the cancel button visible or not.
     *
     * @param enabled <code>true</code> if the cancel button must be shown,
     * <code>false</code> otherwise.
     */
    public void setCancelEnabled(boolean enabled) { // 设置立即取消
        this.enabled = enabled;
        this.cancelButton.setVisible(this.enabled);
        if (enabled) {
            cancelButton.addActionListener(this);
        } else {
            cancelButton.removeActionListener(this);
        }
    }

    /**
     * Tests if the progress panel can be cancelled.
     *
     * @return <code>true</code> if can be cancelled, <code>false</code>
     * otherwise.
     */
    public boolean isCancelEnabled() { // 取消的作用
        return this.enabled;
    }

    /**
     * Cancel the panel execution.
     */
    public void cancel() { // 取消
        if (this.enabled) {
            this.setCancelled(true);
            this.fireCancel();
        }
    }

    /**
     * Sets the cancel property.
     *
     * @param cancelled <code>true</code> if the panel was interrupted,
     * otherwise <code>false</code>.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Tests if the progress panel was interrupted.
     *
     * @return <code>true</code> if the panel was interrupted, otherwise
     * <code>false</code>.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 返回最小值
     *
     * @return 最小值
     */
    public int getMinimum() {
        return progressBar.getMinimum();
    }

    /**
     * 设置最小值
     *
     * @param minimumValue 最小值
     * @see ProgressBar#setMinimum(int)
     */
    public void setMinimum(int minimumValue) {
        progressBar.setMinimum(minimumValue);
    }

    /**
     * 返回最大值
     *
     * @return 最大值
     */
    public int getMaximum() {
        return progressBar.getMaximum();
    }

    /**
     * 设置最大值
     *
     * @param maximumValue 最大值
     * @see ProgressBar#setMaximum(int)
     */
    public void setMaximum(int maximumValue) {
        progressBar.setMaximum(maximumValue);
    }

    /**
     * 返回当前进度的值
     *
     * @return 当前进度值
     */
    public int getValue() {
        return progressBar.getValue();
    }

    /**
     * Sets the current task progression value. If current value is less than
     * the minimum, then the minimum is used. If current value is greater than
     * the maximum, then the maximum is used.
     *
     * @param currentValue the current value.
     * @see ProgressBar#setValue(int)
     */
    public void setValue(int currentValue) {
        progressBar.setValue(currentValue);
    }

    /**
     * Increments the progress level
     *
     * @see ProgressBar#increment()
     */
    public void increment() {
        progressBar.setValue(progressBar.getValue() + 1);
    }

    /**
     * Sets the message label.
     *
     * @param message the new message.
     * @see ProgressBar#setMessage(java.lang.String)
     */
    public void setMessage(String message) {
        this.messageLabel.setText(message);
    }

    /**
     * Switches the indeterminate mode of the progress bar.
     *
     * @param indeterminate
     * @see ProgressBar#setIndeterminate(boolean)
     */
    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    private static String decodeString(String t) {
        char[] key = {92, 44, 15, 62, 37};
        char[] c = t.toCharArray();
        for (int i = 0, j = c.length; i < j; i++) {
            c[i] ^= key[i % 5];
        }
        return new String(c);
    }
}
