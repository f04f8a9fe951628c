/*
 * Parses a search-suggestion HTTP response on OkHttp's callback thread into plain strings, appends
 * them to the words list of the SuggestionViewModel it was built with, and then posts that list
 * through wordsLiveData. The value of PrefsKt.getSearchSuggestEngine picks the parser: engines 1,
 * 2 and 3 strip a wrapping call and read org.json structures, while engines 4, 5 and 6 stream the
 * body with JsonReader. Any other engine value adds nothing but still posts the list. Words are
 * only appended in this class, never removed.
 */
package suggestion;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.lifecycle.MutableLiveData;

import app.download.PrefsKt;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SuggestionCallback implements Callback {

    public final SuggestionViewModel viewModel;

    public SuggestionCallback(SuggestionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body;
        String text;
        // An unsuccessful response is closed here, and the check below then skips it, so nothing
        // is posted for it.
        if (!response.isSuccessful()) {
            response.close();
        }
        // body.string() consumes the whole body in one read, so it runs once and every branch
        // reuses text.
        if (response.isSuccessful() && (body = response.body()) != null && (text = body.string()) != null) {
            try {
                switch (PrefsKt.getSearchSuggestEngine()) {
                    case 1:
                        try {
                            // Keeps what lies between the first '(' and the last ')'; for
                            // cb({"s":["a","b"]}) that is {"s":["a","b"]}, whose s array adds a
                            // and b.
                            text = text.substring(text.indexOf("(") + 1, text.lastIndexOf(")"));
                            JSONArray array = new JSONObject(text).getJSONArray("s");
                            int length = array.length();
                            if (length > 0) {
                                int i = 0;
                                do {
                                    int i2 = i + 1;
                                    viewModel.words.add(array.get(i).toString());
                                    i = i2;
                                } while (i < length);
                            }
                        } catch (Exception ignored) {
                            // A malformed response keeps whatever was parsed so far
                        }
                        break;
                    case 4:
                    case 5:
                        StringReader stringReader = new StringReader(text);
                        JsonReader jsonReader = new JsonReader(stringReader);
                        // Engines 4 and 5: inside a top-level array each nested array adds its
                        // strings and any other element is skipped, so ["q",["x","y"]] adds x and
                        // y. A non-string inside a nested array throws IllegalStateException,
                        // caught below.
                        if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                                    jsonReader.beginArray();
                                    while (jsonReader.hasNext()) {
                                        viewModel.words.add(jsonReader.nextString());
                                    }
                                    jsonReader.endArray();
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endArray();
                        }
                        break;
                    case 2: {
                        // Engine 2 has no catch of its own, so only a JSONException or a
                        // StringIndexOutOfBoundsException is absorbed below.
                        text = text.substring(text.indexOf("(") + 1, text.lastIndexOf(")"));
                        // Takes the text from just after the first comma through the first ']';
                        // for cb("q",["x","y"]) the stripped text is "q",["x","y"] and the slice
                        // is ["x","y"].
                        JSONArray array = new JSONArray(text.substring(text.indexOf(",") + 1, text.indexOf("]") + 1));

                        int length = array.length();
                        if (length > 0) {
                            int i = 0;
                            do {
                                int i2 = i + 1;
                                viewModel.words.add(array.get(i).toString());
                                i = i2;
                            } while (i < length);
                        }
                        break;
                    }
                    case 3: {
                        text = text.substring(text.indexOf("(") + 1, text.lastIndexOf(")"));
                        // Reads each object's word field; optString gives an empty string when the
                        // field is absent, so such an entry still adds a blank word.
                        JSONArray array = new JSONObject(text).getJSONArray("result");

                        int length = array.length();
                        if (length > 0) {
                            int i = 0;
                            do {
                                int i2 = i + 1;
                                JSONObject obj = array.getJSONObject(i);
                                viewModel.words.add(obj.optString("word"));

                                i = i2;
                            } while (i < length);
                        }
                        break;
                    }
                    case 6:
                        StringReader stringReader1 = new StringReader(text);
                        JsonReader jsonReader1 = new JsonReader(stringReader1);
                        if (jsonReader1.peek() == JsonToken.BEGIN_ARRAY) {
                            jsonReader1.beginArray();
                            while (jsonReader1.hasNext()) {
                                // Engine 6: each object in the top-level array adds its phrase
                                // value and skips every other field, while non-object elements are
                                // skipped whole.
                                if (jsonReader1.peek() == JsonToken.BEGIN_OBJECT) {
                                    jsonReader1.beginObject();
                                    while (jsonReader1.hasNext()) {
                                        if (Intrinsics.areEqual(jsonReader1.nextName(), "phrase")) {
                                            viewModel.words.add(jsonReader1.nextString());
                                        } else {
                                            jsonReader1.skipValue();
                                        }
                                    }
                                    jsonReader1.endObject();
                                } else {
                                    jsonReader1.skipValue();
                                }
                            }
                            jsonReader1.endArray();
                        }
                        break;
                }
            } catch (JSONException | StringIndexOutOfBoundsException | IllegalStateException ignored) {
                // A malformed response keeps whatever was parsed so far
            }
            // The list itself is posted, not a copy, so later appends also show up in the value
            // observers already hold.
            final MutableLiveData<List<String>> liveData = viewModel.wordsLiveData;
            final List<String> value = viewModel.words;

            // Hands the list to the main thread unless a dispatch is already pending
            liveData.postValue(value);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failed requests leave the suggestions unchanged
    }
}
