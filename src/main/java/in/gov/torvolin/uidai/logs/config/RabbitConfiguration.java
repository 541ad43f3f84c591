/*
 * Exposes a RabbitMQ client ConnectionFactory bean built from the host, port, credentials and
 * recovery interval that RabbitMQConfiguration reads from its properties file.
 */
package in.gov.torvolin.uidai.logs.config;

import com.rabbitmq.client.ConnectionFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RabbitConfiguration {

	@Autowired
	RabbitMQConfiguration rabbitMqConfig;

	@Bean
	public ConnectionFactory connectionFactory() {
		ConnectionFactory factory = new ConnectionFactory();
		factory.setUsername(rabbitMqConfig.getRabbitMqUsername());
		factory.setPassword(rabbitMqConfig.getRabbitMqPassword());
		factory.setHost(rabbitMqConfig.getRabbitMqHost());
		factory.setPort(rabbitMqConfig.getRabbitMqPort());
		// Dropped connections reconnect automatically, retrying every network recovery interval in
		// milliseconds, which is 0 when that property is absent. The heartbeat is 5 seconds and
		// the connect timeout is 1000 ms.
		factory.setAutomaticRecoveryEnabled(true);
		factory.setRequestedHeartbeat(5);
		factory.setConnectionTimeout(1000);
		factory.setNetworkRecoveryInterval(rabbitMqConfig.getRabbitMqNetworkREcoveryInterval());
		return factory;
	}

}
