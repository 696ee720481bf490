/*
 * Part of the Cloud Functions stand-in: one callable and its answer.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /**
     * Tasks here are already complete; failures are plain Exceptions with the code only in the
     * message, where the real client gives a FirebaseFunctionsException with getCode().
     */
    public Task<HttpsCallableResult> call(Object data) {
        Map<?, ?> args = (Map<?, ?>) data;
        Map<String, Object> result = new HashMap<>();
        switch (name) {
            case "sendPingNotification": {
                int sent = 0;
                List<?> tokens = (List<?>) args.get("tokens");
                for (Object token : tokens) {
                    if (token instanceof String && !((String) token).isEmpty()) sent++;
                }
                result.put("success", true);
                result.put("successCount", sent);
                result.put("failureCount", tokens.size() - sent);
                break;
            }
            case "sendSinglePing": {
                Object token = args.get("token");
                if (!(token instanceof String) || ((String) token).isEmpty()) {
                    return Tasks.forException(new Exception("INVALID_ARGUMENT: token is required"));
                }
                result.put("success", true);
                break;
            }
            default:
                return Tasks.forException(new Exception("NOT_FOUND: no function " + name));
        }
        return Tasks.forResult(new HttpsCallableResult(result));
    }
}
