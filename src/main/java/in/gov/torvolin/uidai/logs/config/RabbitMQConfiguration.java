/*
 * Loads RabbitMQ connection settings, the exchange name, routing keys and message types from
 * rabbit-mq.properties on the classpath. This happens once, in the constructor, and the values are
 * then only readable through getters. RabbitConfiguration builds its connection factory from the
 * host, port, credentials and recovery interval.
 */
package in.gov.torvolin.uidai.logs.config;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RabbitMQConfiguration {

	private static final Logger logger = LoggerFactory.getLogger(RabbitMQConfiguration.class);
	private String rabbitMqHost;
	private int rabbitMqPort;
	private String rabbitMqUsername;
	private String rabbitMqPassword;
	private String rabbitMqExchaneName;
	private String rabbitMqInsertRoutingKey;
	private String rabbitMqUpdateRoutingKey;
	private String rabbitMqInsertType;
	private String rabbitMqUpdateType;
	private int rabbitMqNetworkREcoveryInterval;

	public RabbitMQConfiguration() {
		Properties prop = new Properties();
		// If the file is missing, getResourceAsStream gives null and load throws; the catch only
		// logs this, so prop stays empty.
		try (InputStream input = getClass().getClassLoader().getResourceAsStream("rabbit-mq.properties")) {
			prop.load(input);
		} catch (Exception e) {
			logger.info("Exception in loading resources:- ", e);
		}

		// Every string property must be present, because getProperty returns null for an absent
		// key and trim on null throws NullPointerException, failing construction. Port and
		// recovery interval default to 0 when absent, but a non-numeric value makes parseInt throw
		// NumberFormatException.
		this.rabbitMqHost = prop.getProperty("rabbit.mq.host").trim();
		this.rabbitMqPort = prop.getProperty("rabbit.mq.port") != null
				? Integer.parseInt(prop.getProperty("rabbit.mq.port").trim())
				: 0;
		this.rabbitMqUsername = prop.getProperty("rabbit.mq.username").trim();
		this.rabbitMqPassword = prop.getProperty("rabbit.mq.password").trim();
		this.rabbitMqExchaneName = prop.getProperty("rabbit.mq.exchange.name").trim();
		// Each routing key gets the environment as a suffix: insert key orders with
		// rabbit.mq.enviournment prod becomes orders_prod.
		this.rabbitMqInsertRoutingKey = prop.getProperty("rabbit.mq.routing.key.insert").trim() + "_"
				+ prop.getProperty("rabbit.mq.enviournment").trim();
		this.rabbitMqUpdateRoutingKey = prop.getProperty("rabbit.mq.routing.key.update").trim() + "_"
				+ prop.getProperty("rabbit.mq.enviournment").trim();
		this.rabbitMqInsertType = prop.getProperty("rabbit.mq.routing.key.insert.type").trim();
		this.rabbitMqUpdateType = prop.getProperty("rabbit.mq.routing.key.update.type").trim();
		this.rabbitMqNetworkREcoveryInterval = prop.getProperty("rabbit.mq.network.recovery.interval") != null
				? Integer.parseInt(prop.getProperty("rabbit.mq.network.recovery.interval").trim())
				: 0;
	}

	public String getRabbitMqHost() {
		return rabbitMqHost;
	}

	public int getRabbitMqPort() {
		return rabbitMqPort;
	}

	public String getRabbitMqUsername() {
		return rabbitMqUsername;
	}

	public String getRabbitMqPassword() {
		return rabbitMqPassword;
	}

	public String getRabbitMqExchaneName() {
		return rabbitMqExchaneName;
	}

	public String getRabbitMqInsertRoutingKey() {
		return rabbitMqInsertRoutingKey;
	}

	public String getRabbitMqUpdateRoutingKey() {
		return rabbitMqUpdateRoutingKey;
	}

	public String getRabbitMqInsertType() {
		return rabbitMqInsertType;
	}

	public String getRabbitMqUpdateType() {
		return rabbitMqUpdateType;
	}

	public int getRabbitMqNetworkREcoveryInterval() {
		return rabbitMqNetworkREcoveryInterval;
	}

}
