/*
 * Answers GET on "/" and "/api" with the same fixed JSON refusal: code -1, status false and the
 * current date. It tells callers that these paths take no GET.
 */
package in.gov.torvolin.uidai.web.controller;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HomeController {
	@GetMapping(value = "/", produces = "application/json")
	public String home() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", "Get method not allowed here.");
			jsonObject.put("date", new Date());
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only if building the JSON throws JSONException. Because the class is a
		// RestController, "home" is sent as the literal response body, not resolved as a view
		// name.
		return "home";
	}

	@GetMapping(value = "/api", produces = "application/json")
	public String apiHome() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", "Get method not allowed here.");
			jsonObject.put("date", new Date());
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "home";
	}
}
