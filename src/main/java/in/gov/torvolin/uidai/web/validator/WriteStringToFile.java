package in.gov.torvolin.uidai.web.validator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WriteStringToFile {
	
	private static final Logger logger = LoggerFactory.getLogger(WriteStringToFile.class);
	

	/**
	 * Writes data to each of the three files, creating a missing one and replacing the content of
	 * an existing one. The relative paths resolve against the working directory, and the folders
	 * ("tmp" among them) must already exist or an IOException is thrown.
	 */
	public static void writeToFile(String data) throws IOException {
		String fileSeparator = System.getProperty("file.separator");
		String absoluteFilePath = fileSeparator + "Users" + fileSeparator + "exampleuser" + fileSeparator + "file.txt";
		
		File file = new File(absoluteFilePath);
		
		//To check that if the file may not be existing
		if (file.createNewFile()){
	          System.out.println(absoluteFilePath + " File Created");
	      }else{
	          System.out.println("File " + absoluteFilePath + " already exists");
	      }
		Files.writeString(file.toPath(), data);
		
		//for Project root directory
		file = new File("file.txt");
		if (file.createNewFile()){
	          System.out.println("file.txt File Created in Project root directory");
	      }else{
	          System.out.println("File file.txt already exists in the project root directory");
	      }
		Files.writeString(file.toPath(), data);
		
		String relativePath = "tmp" + fileSeparator + "file.txt";
		file = new File(relativePath);
		if (file.createNewFile()){
	          System.out.println(relativePath + " File Created in Project root directory");
	      }else{
	          System.out.println("File " + relativePath + " already exists in the project root directory");
	      }
		Files.writeString(file.toPath(), data);
		
	}
	
	public static void writeToTestOutputFile(String data) throws IOException {
		// The relative name resolves against the JVM working directory, which is why the absolute
		// path is logged. FileWriter replaces existing content and uses the default charset.
		File file = new File("testfileoutput.txt");  
		logger.info("FilePath------------------"+file.getAbsolutePath());
		FileWriter fileWriter = new FileWriter(file);
		fileWriter.write(data);
		fileWriter.flush();
		fileWriter.close();
	}
}
