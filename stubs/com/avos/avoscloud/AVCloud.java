/*
 * Stand-in for the LeanCloud SDK's cloud functions (see AVOSCloud): each function computes its
 * answer from the stand-in's data and its params. Lists are ArrayLists, records HashMaps and
 * numbers Integers, as the callers cast them.
 */
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers each cloud function by name from the in-memory tables behind AVOSCloud and then posts
 * the result or error to the callback, whereas the LeanCloud SDK sends the call to its server and
 * returns what the server's function computes.
 */
public class AVCloud {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        Object result = null;
        AVException error = null;
        try {
            // The work runs on the calling thread, unlike the SDK's background call, and only the
            // callback is deferred through AVOSCloud.post.
            result = call(name, params);
        } catch (AVException e) {
            error = e;
        } catch (JSONException | ParseException e) {
            error = new AVException(1, e.getMessage());
        }
        Object answer = result;
        AVException answerError = error;
        AVOSCloud.post(() -> callback.done((T) answer, answerError));
    }

    private static Object call(String name, Map<String, ?> params) throws AVException, JSONException, ParseException {
        JSONObject user = AVOSCloud.user((String) params.get("username"));
        ArrayList<Object> list = new ArrayList<>();
        int count = 0;
        switch (name) {
            case "mobile_msg_getNewList":
                List<JSONObject> messages = messages((Collection<?>) params.get("userGroup"));
                messages.sort(Comparator.comparing((JSONObject m) -> m.optInt("topNews"))
                        .thenComparing(m -> m.optString("sendTime")).reversed());
                int pageSize = (Integer) params.get("pageSize");
                int from = Math.min(messages.size(), ((Integer) params.get("pageNo") - 1) * pageSize);
                for (JSONObject message : messages.subList(from, Math.min(messages.size(), from + pageSize))) {
                    HashMap<String, Object> row = record(message, "objectId", "title", "topNews");
                    row.put("sendTime", TIME.parse(message.getString("sendTime")));
                    list.add(row);
                }
                return list;
            case "mobile_updateUserReadTime":
                AVOSCloud.user(((AVUser) params.get("user")).getUsername()).put("readTime", TIME.format(new Date()));
                return answer("status", "1");
            case "mobile_getMsgNum":
                for (JSONObject message : messages(Arrays.asList(user.getString("userGroup").split(",")))) {
                    if (message.getString("sendTime").compareTo(user.optString("readTime")) > 0) {
                        count++;
                    }
                }
                return answer("count", count);
            case "mobile_getProNum":
                for (JSONObject question : questions(user)) {
                    if (question.has("reply") && !question.optBoolean("replyRead")) {
                        count++;
                    }
                }
                return answer("count", count);
            case "isAllowSubmitProblem":
                for (JSONObject question : questions(user)) {
                    if (!question.has("reply")) {
                        HashMap<String, Object> refusal = answer("status", 1);
                        refusal.put("msg", "您的上一个问题还未回复，请等待回复后再提问");
                        return refusal;
                    }
                }
                return answer("status", 0);
            case "mobile_addQuestion":
                JSONObject question = new JSONObject();
                question.put("username", params.get("username"));
                question.put("type", params.get("type"));
                question.put("content", params.get("content"));
                question.put("photos", new JSONArray((Collection<?>) params.get("photos")));
                AVOSCloud.table("questions").put(question);
                return answer("status", 0);
            case "mobile_act_activityItemList":
                for (JSONObject item : AVOSCloud.rows("activityItems")) {
                    list.add(record(item, "name", "icon", "iconColor", "actionType", "funKey"));
                }
                return list;
            case "mobile_actnum":
                List<String> funKeys = Arrays.asList((String[]) params.get("funKeys"));
                for (JSONObject item : AVOSCloud.rows("activityItems")) {
                    if (funKeys.contains(item.optString("funKey")) && item.optInt("num") > 0) {
                        list.add(record(item, "funKey", "num", "funKeyMsg"));
                    }
                }
                return list;
            case "mobile_adv_list":
                for (JSONObject ad : AVOSCloud.rows("ads")) {
                    list.add(record(ad, "title", "imageUrl", "linkUrl"));
                }
                return list;
            default:
                throw new AVException(1, "no cloud function named " + name);
        }
    }

    private static List<JSONObject> messages(Collection<?> userGroups) {
        List<JSONObject> messages = new ArrayList<>();
        for (JSONObject message : AVOSCloud.rows("messages")) {
            if (userGroups.contains(message.optString("userGroup"))) {
                messages.add(message);
            }
        }
        return messages;
    }

    private static List<JSONObject> questions(JSONObject user) {
        List<JSONObject> questions = new ArrayList<>();
        for (JSONObject question : AVOSCloud.rows("questions")) {
            if (question.optString("username").equals(user.optString("username"))) {
                questions.add(question);
            }
        }
        return questions;
    }

    private static HashMap<String, Object> record(JSONObject row, String... keys) {
        HashMap<String, Object> record = new HashMap<>();
        for (String key : keys) {
            record.put(key, row.opt(key));
        }
        return record;
    }

    private static HashMap<String, Object> answer(String key, Object value) {
        HashMap<String, Object> answer = new HashMap<>();
        answer.put(key, value);
        return answer;
    }
}
