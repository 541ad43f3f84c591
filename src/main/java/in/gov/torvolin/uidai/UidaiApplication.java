/*
 * Starts the Spring application in one of two ways: standalone through main, or as a WAR in a
 * servlet container through configure. Both ways turn off the startup banner, and components are
 * scanned under the in.gov.torvolin.uidai package.
 */
package in.gov.torvolin.uidai;

import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan(basePackages = { "in.gov.torvolin.uidai" })
public class UidaiApplication extends SpringBootServletInitializer{

	public UidaiApplication() {
		// Stops SpringBootServletInitializer from registering its error page filter, so errors in
		// a container deployment are not routed through that filter.
		setRegisterErrorPageFilter(false);
	}

	 @Override
	  protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
	     return builder.bannerMode(Banner.Mode.OFF).sources(UidaiApplication.class);
	  }

	public static void main(String[] args) {
	      SpringApplication application = new SpringApplication(UidaiApplication.class);
	      application.setBannerMode(Banner.Mode.OFF);
	      application.run(args);
     }
}
