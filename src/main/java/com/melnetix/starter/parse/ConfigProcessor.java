/*
 * Locates a configuration file, parses it into MelneTixProperties, and then passes those
 * properties on to container setup and license printing. setFileName and processConfig must come
 * first, because configComponents and printResult both read the properties that processConfig
 * stores. addShutdownListener needs a container supplied through the constructor or setMelnetix.
 * The server.config.location system property is tried first, followed by fileName on the context
 * class path, then the working directory, then its conf subfolder. If no file can be found or
 * parsed, the JVM exits with code 1 instead of throwing.
 */
package com.melnetix.starter.parse;

import com.tongtech.commons.license.DefaultHandler;
import com.tongtech.commons.license.DynamicLoadingListener;
import com.tongtech.commons.license.LicenseProvider;
import com.tongtech.commons.license.LicenseSDKProvider;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.container.LifecycleException;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.container.util.ServerInfo;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.license.LocalFileService;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.config.ConfigHandlerHolder;
import com.melnetix.starter.parse.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对配置的读取，解析，做一些配置完毕打印的操作
 *
 */
public class ConfigProcessor {

    private static final Log log = LogFactory.getLog(ConfigProcessor.class);

    /** 配置文件的名字 */
    private String fileName;

    /**
     * Container that configComponents configures and the shutdown hook stops; it stays null with
     * the no-arg constructor unless setMelnetix is called.
     */
    private ServletContainer melnetix;

    /**
     * Assigned only at the end of a successful processConfig; null before that.
     */
    private MelneTixProperties melneTixProperties;

    public ConfigProcessor() {
    }

    public ConfigProcessor(ServletContainer melnetix) {
        this.melnetix = melnetix;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 读取配置文件，转换为 melnetix 配置的格式
     *
     * @throws IOException
     */
    public void processConfig() throws IOException {
        // Local variable that shadows the field; the field is set only after parsing succeeded.
        MelneTixProperties melneTixProperties = null;
        InputStream is = null;
        //1.尝试用 用户配置的 文件
        try {
            is = getInputStreamOfUserSet();
        } catch (Exception e) {
            // Any exception from the user-set lookup is only logged, leaving the stream null so
            // the default search runs.
            log.error(e);
        }
        //2.如果没成功，用默认的
        String location = System.getProperty("server.config.location");
        // The user path decides the format only when its stream opened and the path ends in
        // .properties, .yml or .yaml; otherwise fileName decides. For example, an opened
        // 'conf/app.yaml' gives name 'conf/app.yaml', while an opened 'app.conf' is parsed by
        // fileName's extension. A non-null stream implies the property was set, so location is not
        // null when matched.
        String name = is != null && location.matches(".*\\.(properties|ya?ml)") ? location : fileName;
        if (is == null) {
            is = getDefaultConfigFile();
        }
        // System.exit ends the JVM here, so the parsing below never sees a null stream.
        if (is == null) {
            log.error("**********************************************************");
            log.error("Failed to read application configuration file!");
            log.error("system start exit.");
            log.error("**********************************************************");
            System.exit(1);
        }
        //解析文件
        if (name.endsWith(".properties")) {
            melneTixProperties = IOUtils.processPropertiesConfig(is);
        } else if (name.endsWith(".yml") || name.endsWith(".yaml")) {
            melneTixProperties = IOUtils.processYamlConfig(is);
        }

        // Also reached when name has none of the handled extensions, since neither parser runs
        // then.
        if (melneTixProperties == null) {
            log.error("process config file failed. system start exit");
            System.exit(1);
        }
        this.melneTixProperties = melneTixProperties;
    }


    /**
     * Returns null, after logging, when the property is unset or the location cannot be opened.
     */
    private InputStream getInputStreamOfUserSet() throws IOException {
        InputStream is = null;
        String configLocation = System.getProperty("server.config.location");
        if (configLocation == null) {
            return null;
        }

        //获取配置文件
        if (configLocation.contains("classpath:") || configLocation.contains("jar:")) {
            // Only the text between the first and second colon is kept, e.g. "classpath:app.yml"
            // and "classpath:/app.yml" become "/app.yml".
            String classPath = configLocation.split(":")[1];
            // A path containing a backslash, or one already starting with /, is kept as is.
            // Otherwise a leading / is added so Class.getResourceAsStream resolves it from the
            // class path root instead of relative to this class's package.
            if (!classPath.contains("\\") && !classPath.startsWith("/")) {
                classPath = "/" + classPath;
            }
            is = ConfigProcessor.class.getResourceAsStream(classPath);
            if (is == null) {
                log.error(" config file [" + configLocation + "] getResourceAsStream error.");
                return null;
            }
        } else {
            // Any value without those prefixes is a file system path; a relative one resolves
            // against the working directory.
            File configFile =  new File(configLocation);
            if (configFile.exists() && configFile.isFile()) {
                if (configFile.canRead()) {
                    return new FileInputStream(configFile);
                }
                log.error(" config file [" + configLocation + "] cannot be read,please check the permissions.");
            } else {
                log.error(" config file [" + configLocation + "] not exist or is not a File.");
            }
            return null;
        }

        return is;
    }

    /**
     * Returns the first readable match among three places: a context class loader resource, then
     * user.dir/fileName, then user.dir/conf/fileName. A file that exists but cannot be read is
     * logged and the search moves on.
     */
    private InputStream getDefaultConfigFile() throws FileNotFoundException {
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
        if (is != null){
            return is;
        }
        // 工作目录下的配置文件
        String userDir = System.getProperty("user.dir");
        String configFileName = userDir + File.separator + fileName;
        File configFile = new File(configFileName);
        if (configFile.exists() && configFile.isFile()) {
            if (configFile.canRead()) {
                return new FileInputStream(configFile);
            }
            log.error(" default config file [" + configFileName + "] cannot be read,please check the permissions.");
        }
        // 默认文件地址
        configFileName = userDir + File.separator + "conf" + File.separator + fileName;
        configFile =  new File(configFileName);
        if (configFile.exists() && configFile.isFile()) {
            if (configFile.canRead()) {
                return new FileInputStream(configFile);
            }
            log.error(" default config file [" + configFileName + "] cannot be read,please check the permissions.");
        }
        return null;
    }

    /**
     * Shared by every license callback below; each sets its data on this one instance before
     * printing.
     */
    private LocalFileService service = new LocalFileService();

    /**
     * Requires processConfig to have run first, since melneTixProperties is read here. Does nothing
     * unless local license printing is enabled.
     */
    public void printResult() {
        if(melneTixProperties.getLicensePrintLocal()){
            // Prints whatever license info the SDK currently holds whenever this hook's exec is
            // invoked.
            LicenseSDKProvider.registerDynamicLoadingListener(new DynamicLoadingListener() {
                @Override
                public String getListenerKey() {
                    return "";
                }

                @Override
                public void exec() {
                    service.setTongTechLicense(LicenseSDKProvider.getLicenseInfo()).printToLocal();
                }
            });
            // Every status callback shown routes to printLicenseInfo, so success, near-expiry,
            // expiry within the buffer and instance-limit events all print the same report. That
            // report uses the handler's license and config plus the configured port.
            LicenseSDKProvider.addListenerToList(new DefaultHandler(){
                public void printLicenseInfo(){
                    service
                        .setTongTechLicense(getLicense())
                        .setConfig(getConfig())
                        .setPort(melneTixProperties.getPort())
                        .printToLocal();
                }
                @Override
                public void doSuccess(int code, String msg) {
                    printLicenseInfo();
                }

                @Override
                public void doNearExpired(int code, String msg) {
                    printLicenseInfo();
                }

                @Override
                public void doExpiredLessBufDay(int code, String msg) {
                    printLicenseInfo();
                }

                @Override
                public void doInstanceOverThanLimit(int code, String msg, boolean isFailFast) {
                    printLicenseInfo();
                }

                @Override
                public void doInstanceClosedLimit(int code, String msg) {
                    printLicenseInfo();
                }
            });
            // Prints once immediately if the SDK already holds license info; otherwise output
            // waits for the callbacks above.
            TongTechLicense info = LicenseSDKProvider.getLicenseInfo();
            if(info != null){
                service
                    .setTongTechLicense(info)
                    .setConfig(LicenseProvider.getInstance(ServerInfo.getServerENumber()).getLicenseService().n())
                    .setPort(melneTixProperties.getPort())
                    .printToLocal();
            }
        }
    }


    /**
     * 将配置内容配置为 melnetix 中的 component
     */
    public void configComponents() throws Exception {
        // Passes melneTixProperties as they are, so processConfig must come first or null is handed
        // on.
        ConfigHandlerHolder.configComponents(melneTixProperties, melnetix);
    }

    /**
     * Stops and destroys the container when the JVM shuts down.
     */
    public void addShutdownListener() {
        // The hook reads the melnetix field when it runs, so a container set later through
        // setMelnetix is the one stopped.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                // stop runs before destroy, and a LifecycleException from stop skips destroy and
                // is only logged.
                melnetix.stop();
                melnetix.destroy();
            } catch (LifecycleException e) {
                log.error(e);
            }
        }, "MelneTix-Shutdown"));
    }

    /**
     * Replaces any container given to the constructor; it must be set before configComponents or
     * before the JVM shuts down.
     */
    public void setMelnetix(ServletContainer melnetix) {
        this.melnetix = melnetix;
    }
}
