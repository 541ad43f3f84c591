/*
 * Loads the classpath file uidai-error-list.properties once, when the object is built, and copies
 * every key and value into a HashMap. getErrorMap returns that map itself, not a copy. The Spring
 * service annotation makes the class available as a bean.
 */
package in.gov.torvolin.uidai.services.properties;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.stereotype.Service;

@Service
public class UidaiErrors {
	
	private Map<String, String> errorMap;
	
	public UidaiErrors() {
		Properties uidaiErrorProp = new Properties();
		// If the resource is missing, the stream is null and load throws, so construction fails
		// with a RuntimeException that carries only the original message.
		try (InputStream uidaiInputStream = this.getClass().getClassLoader().getResourceAsStream("uidai-error-list.properties")) {
			uidaiErrorProp.load(uidaiInputStream);
		} catch(Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		
		errorMap = new HashMap<String, String>();
		for ( final String key : uidaiErrorProp.stringPropertyNames() ) {
			errorMap.put(key, uidaiErrorProp.getProperty(key));
		}
	}
	
	public Map<String, String> getErrorMap() {
		return this.errorMap ;
	}
	
	public void setErrorMap(Map<String, String> errorMap) {
		this.errorMap = errorMap;
	}
}
