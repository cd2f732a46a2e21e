// Stand-in for ADMS, the device server: there are no devices here. It keeps the devices (by SN) and the commands
// it was sent through adms/setCmdList, and adms/getDeviceStatistics answers from them (no device is ever online).
package com.zk.adms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

@WebServlet("/adms/*")
public class AdmsServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	// SN -> commands received for that device
	static final Map<String, List<String>> DEVICE_COMMANDS = new LinkedHashMap<String, List<String>>();

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			JSONObject body = new JSONObject(IOUtils.toString(req.getInputStream(), "UTF-8"));
			if ("/setCmdList".equals(req.getPathInfo())) {
				synchronized (DEVICE_COMMANDS) {
					if (!DEVICE_COMMANDS.containsKey(body.getString("sn"))) {
						DEVICE_COMMANDS.put(body.getString("sn"), new ArrayList<String>());
					}
					JSONArray cmds = body.getJSONArray("cmd");
					for (int i = 0; i < cmds.length(); i++) {
						DEVICE_COMMANDS.get(body.getString("sn")).add(cmds.getString(i));
					}
				}
				answer.put("retValue", "SUCCESS");
			} else if ("/getDeviceStatistics".equals(req.getPathInfo())) {
				answer.put("retValue", "SUCCESS");
				answer.put("total", DEVICE_COMMANDS.size());
				answer.put("onlineCount", 0);
				answer.put("offlineCount", DEVICE_COMMANDS.size());
			} else {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
		} catch (Exception e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
			return;
		}
		resp.setContentType("application/json;charset=UTF-8");
		resp.getWriter().print(answer);
	}
}
