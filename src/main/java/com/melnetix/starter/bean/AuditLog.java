/*
 * Appends one line per operator action to an audit file: a millisecond timestamp, the OS user name
 * and the operation text. start and stop record those two words, and recordOperator accepts any
 * text. Once targetDir is set, by setTargetDir or on the first write, it is reused. Changing name
 * or path afterwards has no effect unless setTargetDir runs again. Nothing is written while enable
 * is false.
 */
package com.melnetix.starter.bean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

public class AuditLog {

    private static final Logger log = Logger.getLogger(AuditLog.class.getName());

    private String name = "audit.log";

    private Boolean enable = true;

    private String path;

    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private File targetDir;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getEnable() {
        return this.enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Creates the directory tree as soon as the path is set, before any record is written.
     */
    public void setPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.path = path;
    }

    /**
     * A non-empty configured path wins over the given basedir. For example, path "/logs" with the
     * default name gives /logs/audit.log on a system whose separator is /, whatever basedir is.
     */
    public void setTargetDir(File basedir) {
        if (this.path == null || this.path.length() == 0) {
            this.targetDir = new File(basedir, this.name);
        } else {
            this.targetDir = new File(this.path + File.separator + this.name);
        }
    }

    public void start() {
        recordOperator("start");
    }

    public void stop() {
        recordOperator("stop");
    }

    public void recordOperator(String op) {
        Date now = new Date();
        String nowTime = sdf.format(now);
        String userName = System.getProperty("user.name");
        String message = nowTime + " " + userName + " " + op;
        this.write(message);
    }

    private void write(String message) {
        if (message == null || !this.enable) {
            return;
        }
        // Appends the platform line separator unless it is already present, keeping one record per
        // line.
        if (!message.endsWith(System.getProperty("line.separator"))) {
            message += System.getProperty("line.separator");
        }
        // 如果没有配置目录就使用默认 basedir路径
        if (targetDir == null) {
            // Lookup order is the configured path, then the server.melnetix.basedir system
            // property, then the working directory. The result is resolved once and reused.
            String targetDirPath = this.getPath();
            if (targetDirPath == null || targetDirPath.isEmpty()) {
                targetDirPath = System.getProperty("server.melnetix.basedir");
            }
            if (targetDirPath == null || targetDirPath.isEmpty()) {
                targetDirPath = System.getProperty("user.dir");
            }
            targetDir = new File(targetDirPath, this.name);
        }
        // Opened in append mode and closed on every record, so earlier entries are kept and each
        // record is flushed before the method returns.
        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(this.targetDir, true))) {
            out.write(message.getBytes());
            out.flush();
        } catch (IOException e) {
            // Write failures are only logged; the caller is not told.
            log.warning("write audit log to path:[" + this.targetDir.getAbsolutePath() + "] failed by " + e.getMessage());
        }
    }
}
