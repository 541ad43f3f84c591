/*
 * Publishes JSON change records to RabbitMQ off the caller's thread. Each executeTask call wraps
 * the payload, its operation type and its database and collection names in a MessageSenderTask and
 * hands it to the injected thread pool, so the caller returns before anything is sent and gets no
 * result back. The task opens its own connection and channel from the shared ConnectionFactory. It
 * picks the routing key by comparing the operation type with the configured update and insert
 * types, then publishes to the configured exchange. Send failures are logged inside the task, not
 * passed back.
 */
package in.gov.torvolin.uidai.logs.sender;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import in.gov.torvolin.uidai.logs.config.RabbitMQConfiguration;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class MessageSendTaskExecutor {
	private static final Logger logger = LoggerFactory.getLogger(MessageSendTaskExecutor.class);
	
	@Autowired
	RabbitMQConfiguration rabbitMqConfig;
	
	@Autowired
	ConnectionFactory connectionFactory;

	@Autowired
	ThreadPoolTaskExecutor taskExecutor;

	/**
	 * This overload leaves aadhaarNumber unset, so it fits the insert type; only the update path
	 * in run reads that field.
	 */
	public void executeTask(JSONObject message,String messageType,String collectionName,String dbName) {
		taskExecutor.execute(new MessageSenderTask(message,messageType,collectionName,dbName));
	}
	
	/**
	 * Carries the value that run places under key.aadhaar_number when messageType matches the
	 * update type.
	 */
	public void executeTask(JSONObject message,String messageType,String aadhaarNumber, String collectionName,String dbName) {
		taskExecutor.execute(new MessageSenderTask(message,messageType,aadhaarNumber,collectionName,dbName));
	}

	/**
	 * Non-static so run can reach the enclosing bean's injected rabbitMqConfig and
	 * connectionFactory; each instance is run once by a pool thread.
	 */
	private class MessageSenderTask implements Runnable {
		private JSONObject message;
		private String messageType;
		private String collectionName; 
		private String dbName;
		private String aadhaarNumber;
		
		public MessageSenderTask(JSONObject message,String messageType,String collectionName,String dbName) {
			this.message = message;
			this.messageType=messageType;
			this.collectionName = collectionName;
			this.dbName=dbName;
		}
		
		public MessageSenderTask(JSONObject message,String messageType,String aadhaarNumber,String collectionName,String dbName) {
			this.message = message;
			this.messageType=messageType;
			this.collectionName = collectionName;
			this.dbName=dbName;
			this.aadhaarNumber=aadhaarNumber;
		}

		/**
		 * Builds the envelope {operation, db, collection, data} and publishes it. A type that
		 * matches neither configured type is not published and not reported; the connection is
		 * simply opened and closed again.
		 */
		public void run() {
			Connection conn = null;
			Channel channel= null;
			String finalMessage="";
			JSONObject obj=new JSONObject();
			try {
				obj.put("operation", messageType);
				obj.put("db", dbName);
				obj.put("collection", collectionName);
				obj.put("data", message);
				// A new connection and channel for every message; nothing is shared or reused
				// between tasks.
				conn = connectionFactory.newConnection();
				channel = conn.createChannel();
				// The match ignores case, so a type of "UPDATE" selects a configured "update".
				if(messageType.equalsIgnoreCase(rabbitMqConfig.getRabbitMqUpdateType())) {
					JSONObject uObj=new JSONObject();
					uObj.put("aadhaar_number", aadhaarNumber);
					obj.put("key", uObj);
					// multi is sent as the string "N", not a boolean.
					obj.put("multi", "N");
					finalMessage=obj.toString();
			        // deliveryMode 2 marks the message persistent, and the content type tells
			        // consumers the body is JSON.
			        channel.basicPublish(rabbitMqConfig.getRabbitMqExchaneName(), rabbitMqConfig.getRabbitMqUpdateRoutingKey(), 
			                new AMQP.BasicProperties.Builder()
			          		.contentType("application/json")
			                .deliveryMode(2)
			                .priority(1)
			                .build(),finalMessage.getBytes());
				}else if(messageType.equalsIgnoreCase(rabbitMqConfig.getRabbitMqInsertType())) {
					// Insert messages carry only the envelope, with no key or multi field.
					finalMessage=obj.toString();
					channel.basicPublish(rabbitMqConfig.getRabbitMqExchaneName(), rabbitMqConfig.getRabbitMqInsertRoutingKey(), 
			                new AMQP.BasicProperties.Builder()
			          		.contentType("application/json")
			                .deliveryMode(2)
			                .priority(1)
			                .build(),finalMessage.getBytes());
				}
		        if(channel!=null) {
		        	channel.close();
		        }
		        if(conn != null) {
		        	conn.close();
		        }
				
			} catch (IOException | TimeoutException | JSONException e) {
				// The message is dropped after this log line; there is no retry.
				logger.info("Exception in task execution: "+e.getMessage());
			} finally {
				// A failure before the closes above leaves the connection open. abort closes it with
				// its channel and ignores one that is already closed.
				if(conn != null) {
					conn.abort();
				}
			}
				
		}
	}

}
