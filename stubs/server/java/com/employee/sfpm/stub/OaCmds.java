package com.employee.sfpm.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part oa of the stub server: the OA commands that take apart a posted JSON document (006 save,
 * 007 transfer routes, 008 transfer submit). The values they need are read from the document and
 * bound as parameters of SQL over part oa's tables (stubs/server/data/oa).
 */
final class OaCmds {

	/** Keeps the posted form (Doc_info[0]) and the user's advice (Huiqian_info[0]) while the user holds the process. */
	private static final String SAVE =
			"SET @held = (SELECT COUNT(*) FROM oa_acts WHERE act_id = :act_id AND cur_user = :user AND status = 2);\n"
			+ "UPDATE oa_acts SET doc = :doc WHERE act_id = :act_id AND @held = 1;\n"
			+ "MERGE INTO oa_advices KEY (act_id, task_id, user_id)\n"
			+ "  SELECT act_id, cur_task, cur_user, :content, :attdate FROM oa_acts WHERE act_id = :act_id AND @held = 1;\n"
			+ "SELECT @held AS held;";

	/** The routes out of the step the process waits at: a choice (flag 5), or none, so sending finishes it (flag 1). */
	private static final String ROUTES =
			"SELECT JSON_OBJECT('Act_id': a.act_id, 'send_info': COALESCE(JSON_ARRAYAGG(JSON_OBJECT('RT_ID': r.rt_id,\n"
			+ "    'WF_ID': r.wf_id, 'RT_NAME': r.rt_name, 'RT_CURR': r.to_task, 'RT_PREV': r.from_task,\n"
			+ "    'User_IDS': r.user_ids, 'CONTROLCODE': '', 'Selected': '0', 'routeFlag': '1') ORDER BY r.rt_id), JSON '[]'),\n"
			+ "  'send_msg': CASE WHEN COUNT(r.rt_id) = 0 THEN '已是最后一步，提交后流程办结' ELSE '' END,\n"
			+ "  'send_flag': CASE WHEN COUNT(r.rt_id) = 0 THEN 1 ELSE 5 END) AS data\n"
			+ "FROM oa_acts a LEFT JOIN oa_routes r ON r.wf_id = a.wf_id AND r.from_task = a.cur_task\n"
			+ "WHERE a.act_id = :act_id GROUP BY a.act_id;";

	/**
	 * Sends the process on: by route rt_id (to its step and first handler), or, with no route,
	 * finishes it. The user's advice at this step becomes a track row. Error 1 when the user
	 * doesn't hold the process or the route doesn't leave its step.
	 */
	private static final String SEND =
			"SET @to_task = (SELECT r.to_task FROM oa_routes r JOIN oa_acts a ON r.wf_id = a.wf_id AND r.from_task = a.cur_task\n"
			+ "  WHERE a.act_id = :act_id AND r.rt_id = :rt_id);\n"
			+ "SET @to_user = (SELECT CAST(REGEXP_SUBSTR(user_ids, '[0-9]+') AS INT) FROM oa_routes WHERE rt_id = :rt_id);\n"
			+ "SET @ok = (SELECT COUNT(*) FROM oa_acts a WHERE act_id = :act_id AND cur_user = :user AND status = 2\n"
			+ "  AND (@to_task IS NOT NULL OR (:rt_id IS NULL AND NOT EXISTS (SELECT 1 FROM oa_routes r\n"
			+ "    WHERE r.wf_id = a.wf_id AND r.from_task = a.cur_task))));\n"
			+ "INSERT INTO oa_tracks (act_id, task_name, user_id, content, done_date)\n"
			+ "  SELECT a.act_id, t.task_name, a.cur_user, COALESCE(h.content, ''), LOCALTIMESTAMP FROM oa_acts a\n"
			+ "  JOIN oa_tasks t ON t.wf_id = a.wf_id AND t.task_id = a.cur_task\n"
			+ "  LEFT JOIN oa_advices h ON h.act_id = a.act_id AND h.task_id = a.cur_task AND h.user_id = a.cur_user\n"
			+ "  WHERE a.act_id = :act_id AND @ok = 1;\n"
			+ "DELETE FROM oa_advices WHERE act_id = :act_id AND user_id = :user AND @ok = 1;\n"
			+ "UPDATE oa_acts SET prev_task = cur_task, prev_user = cur_user, cur_task = COALESCE(@to_task, cur_task),\n"
			+ "  cur_user = COALESCE(@to_user, cur_user), status = CASE WHEN @to_task IS NULL THEN 3 ELSE 2 END,\n"
			+ "  send_user = :user, send_date = LOCALTIMESTAMP WHERE act_id = :act_id AND @ok = 1;\n"
			+ "SELECT CASE WHEN @ok = 1 THEN 0 ELSE 1 END AS error, JSON_OBJECT('send_msg': CASE WHEN @ok <> 1 THEN '不能提交'\n"
			+ "  WHEN @to_task IS NULL THEN '流程已办结' ELSE '已转办给' || (SELECT UserName FROM users WHERE LinkID = @to_user) END) AS data;";

	static void register(Map<String, StubServer.Cmd> cmds) {
		cmds.put("006", new StubServer.Cmd() {
			@Override
			public Map<String, Object> run(Map<String, Object> params, StubServer server) throws Exception {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("error", save(params, server) ? 0 : 1);
				row.put("data", "\"保存成功\"");
				return row;
			}
		});
		cmds.put("007", new StubServer.Cmd() {
			@Override
			public Map<String, Object> run(Map<String, Object> params, StubServer server) throws Exception {
				if (!save(params, server)) {
					return error();
				}
				return server.sql(ROUTES, params).get(0);
			}
		});
		cmds.put("008", new StubServer.Cmd() {
			@Override
			public Map<String, Object> run(Map<String, Object> params, StubServer server) throws Exception {
				JsonObject transform = JsonParser.parseString((String) params.get("body")).getAsJsonObject();
				Map<String, Object> p = new HashMap<String, Object>(params);
				p.put("act_id", transform.get("Act_id").getAsInt());
				p.put("rt_id", null);
				JsonArray routes = transform.has("send_info") && transform.get("send_info").isJsonArray()
						? transform.getAsJsonArray("send_info") : new JsonArray();
				for (JsonElement route : routes) {
					if ("1".equals(text(route.getAsJsonObject(), "Selected"))) {
						p.put("rt_id", route.getAsJsonObject().get("RT_ID").getAsInt());
						break;
					}
				}
				return server.sql(SEND, p).get(0);
			}
		});
	}

	/** Saves the posted ProcessHandle document; false when the user doesn't hold the process. */
	private static boolean save(Map<String, Object> params, StubServer server) throws Exception {
		JsonObject handle = JsonParser.parseString((String) params.get("body")).getAsJsonObject();
		params.put("act_id", handle.get("Act_id").getAsInt());
		params.put("doc", handle.getAsJsonArray("Doc_info").get(0).toString());
		JsonArray advices = handle.has("Huiqian_info") && handle.get("Huiqian_info").isJsonArray()
				? handle.getAsJsonArray("Huiqian_info") : new JsonArray();
		JsonObject advice = advices.size() > 0 ? advices.get(0).getAsJsonObject() : new JsonObject();
		params.put("content", text(advice, "Content"));
		params.put("attdate", text(advice, "attdate"));
		List<Map<String, Object>> rows = server.sql(SAVE, params);
		return "1".equals(String.valueOf(rows.get(0).get("held")));
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static Map<String, Object> error() {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("error", 1);
		row.put("data", "null");
		return row;
	}
}
