/*
 * Loads the main system's single sign-on settings once from a classpath properties file, after
 * Spring builds the bean, and serves the resulting CasConfig to callers. Loading failures are
 * logged rather than thrown, so container startup continues.
 */
package com.mellavex.ecascore.casserver.config;

import com.mellavex.ecascore.CasConfig;
import com.mellavex.ecascore.casserver.ServerConfig;

import java.io.InputStream;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CasServerConfig implements ServerConfig {
	private Logger logger = LoggerFactory
			.getLogger(CasServerConfig.class);

	private final static String PROP_KEY_ENABLE = "esen.ecas.enable"; // 是否启用sso
	private final static String PROP_KEY_TYPE = "esen.ecas.type"; // sso类型
	private final static String PROP_KEY_URL = "esen.ecas.url";
	private final static String PROP_KEY_LOGOUTURL = "esen.ecas.logouturl";
	private final static String PROP_KEY_LOGINURL = "esen.ecas.loginurl";

	/**
	 * 配置文件：主系统单点配置文件
	 */
	private static final String CONFIG_FILE_PATH = "/config/cas_server.properties";

	private CasConfig config;

	@PostConstruct
	public void init() {
		try {
			logger.info("加载主系统单点登录配置文件");
			this.config = loadConfig();
		} catch (Exception e) {
			// If loading throws, config stays null, so getCasConfig returns null and isEnable
			// throws NullPointerException.
			logger.error("加载主系统单点登录配置文件异常", e);
		}
	}

	private CasConfig loadConfig() throws Exception {
		CasConfig config = new CasConfig();

		InputStream is = CasServerConfig.class.getResourceAsStream(CONFIG_FILE_PATH);
		// A missing file is not an error; a default CasConfig is returned with no property set.
		if (is == null) {
			return config;
		}

		try {
			Properties props = new Properties();
			props.load(is);
			// Only the text true, in any letter case, enables the feature; a missing key or "yes"
			// gives false, and the other keys are then not read at all.
			boolean enable = "true".equalsIgnoreCase(props.getProperty(PROP_KEY_ENABLE));
			config.setEnable(enable);
			if (enable) {
				config.setCastype(props.getProperty(PROP_KEY_TYPE));
				config.setCasServerUrl(props.getProperty(PROP_KEY_URL));
				config.setCasServerLogInUrl(props.getProperty(PROP_KEY_LOGINURL));
				config.setCasServerLogOutUrl(props.getProperty(PROP_KEY_LOGOUTURL));
			}

		} finally {
			// Closes the stream whether or not parsing succeeds.
			is.close();
		}

		return config;
	}

	@Override
	public CasConfig getCasConfig() {
		return config;
	}

	@Override
	public boolean isEnable() {
		return config.isEnable();
	}

}
