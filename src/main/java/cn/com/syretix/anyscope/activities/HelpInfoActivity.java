/*
 * Shows a list of question/answer pairs read from the raw resource help. requestData reads the
 * resource as text and parses it as a JSON array of objects. Each object becomes a map with
 * "question" and "answer" keys, and the list is handed to OneExpandAdapter on the list_question
 * ListView. The back image finishes the activity.
 */
package cn.com.syretix.anyscope.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.syretix.anyscope.R;
import cn.com.syretix.anyscope.other.Mytools;
import cn.com.syretix.anyscope.other.OneExpandAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpInfoActivity extends AppCompatActivity {
    private String questionJson_cn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature only has to come before setContentView, so it still works after
        // setFlags.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help_page);
        initButton();
        requestData();
    }


    /**
     * Same parse as requestData, but each pair is only logged. It reads questionJson_cn, so
     * requestData must have filled that field first.
     */
    private void jsonParseTest() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(questionJson_cn);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(jsonObject != null){
                    String question = jsonObject.optString("question");
                    String answer = jsonObject.optString("answer");
                    Log.e("json_test","ques" + question + " answer" + answer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initButton(){
        ImageView backButton = findViewById(R.id.backup);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestData(){
        // The text is kept in a field so that jsonParseTest can parse the same content.
        questionJson_cn = Mytools.TxtReader.getString(getResources().openRawResource(R.raw.help));
        ArrayList<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();
        JSONArray jsonArray = null;
        // getJSONObject throws JSONException on a non-object element, which ends the loop at that
        // point; pairs collected before it stay in mlist. optString yields "" for a missing key.
        try {
            jsonArray = new JSONArray(questionJson_cn);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(jsonObject != null){
                    String question = jsonObject.optString("question");
                    String answer = jsonObject.optString("answer");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("question",question);
                    map.put("answer",answer);
                    mlist.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is set even after a parse failure, so the list shows whatever was collected,
        // possibly nothing.
        ListView listView = findViewById(R.id.list_question);
        listView.setAdapter(new OneExpandAdapter(this,mlist));
    }


}
