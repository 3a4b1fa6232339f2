/*
 * Lets the user rate a makeup post from one to five stars, with an optional text comment. Tapping
 * a star stores the grade and redraws the stars. Send is blocked until a grade is chosen, then
 * POSTs makeup_id, grade and any non-empty text. On success, it posts a CosmeticInfoEvent with the
 * three positions from the intent and the grade, then closes.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.event.CosmeticInfoEvent;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CosmeticGradeActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    private EditText contentEdit;
    private Button sendButton;

    /**
     * Stays 0 until a star is tapped; validateGrade treats 0 as no rating.
     */
    private int grade;
    /**
     * The three positions default to -1 and are only passed through, unchanged, in the success
     * event.
     */
    private int parentPosition = -1;
    private int childPosition = -1;
    private int photoPosition = -1;
    private String makeupId;
    private LoadingDialog loadingDialog;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_grade);
        ViewUtils.initLayout((LinearLayout) findViewById(R.id.main), this);

        childPosition = getIntent().getIntExtra("child_position", -1);
        parentPosition = getIntent().getIntExtra("parent_position", -1);
        makeupId = getIntent().getStringExtra("makeup_id");
        photoPosition = getIntent().getIntExtra("photo_position", -1);
        initViews();

        loadingDialog = new LoadingDialog(this);
    }

    private void initViews() {
        initTitleBar("评分", false, null, R.id.head_title, 0);

        contentEdit = (EditText) findViewById(R.id.content_edittext);
        sendButton = (Button) findViewById(R.id.send_button);

        star1 = (ImageView) findViewById(R.id.start_1);
        star2 = (ImageView) findViewById(R.id.start_2);
        star3 = (ImageView) findViewById(R.id.start_3);
        star4 = (ImageView) findViewById(R.id.start_4);
        star5 = (ImageView) findViewById(R.id.start_5);

        sendButton.setOnClickListener(this);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }

    /**
     * Lights the first n stars and dims the rest; for 3, stars one to three are selected and four
     * and five unselected. Any value outside 1–5, including 0, leaves every image as it is.
     */
    private void updateStars(int stars) {
        if (stars == 1) {
            star1.setImageResource(R.drawable.icon_star_selected);
            star2.setImageResource(R.drawable.icon_star_unselected);
            star3.setImageResource(R.drawable.icon_star_unselected);
            star4.setImageResource(R.drawable.icon_star_unselected);
            star5.setImageResource(R.drawable.icon_star_unselected);
        } else if (stars == 2) {
            star1.setImageResource(R.drawable.icon_star_selected);
            star2.setImageResource(R.drawable.icon_star_selected);
            star3.setImageResource(R.drawable.icon_star_unselected);
            star4.setImageResource(R.drawable.icon_star_unselected);
            star5.setImageResource(R.drawable.icon_star_unselected);
        } else if (stars == 3) {
            star1.setImageResource(R.drawable.icon_star_selected);
            star2.setImageResource(R.drawable.icon_star_selected);
            star3.setImageResource(R.drawable.icon_star_selected);
            star4.setImageResource(R.drawable.icon_star_unselected);
            star5.setImageResource(R.drawable.icon_star_unselected);
        } else if (stars == 4) {
            star1.setImageResource(R.drawable.icon_star_selected);
            star2.setImageResource(R.drawable.icon_star_selected);
            star3.setImageResource(R.drawable.icon_star_selected);
            star4.setImageResource(R.drawable.icon_star_selected);
            star5.setImageResource(R.drawable.icon_star_unselected);
        } else if (stars == 5) {
            star1.setImageResource(R.drawable.icon_star_selected);
            star2.setImageResource(R.drawable.icon_star_selected);
            star3.setImageResource(R.drawable.icon_star_selected);
            star4.setImageResource(R.drawable.icon_star_selected);
            star5.setImageResource(R.drawable.icon_star_selected);
        }
    }

    @Override
    public void onClick(View v) {
        // Star taps set grade to 1–5; the send button validates and sends.
        switch (v.getId()) {
            case R.id.start_1:
                grade = 1;
                break;
            case R.id.start_2:
                grade = 2;
                break;
            case R.id.start_3:
                grade = 3;
                break;
            case R.id.start_4:
                grade = 4;
                break;
            case R.id.start_5:
                grade = 5;
                break;
            case R.id.send_button:
                if (validateGrade()) {
                    sendGrade();
                }
                break;
        }
        // Runs after every click, including send, which simply redraws the current grade.
        updateStars(grade);
    }

    /**
     * Returns false and shows a toast only when no star has been chosen.
     */
    private boolean validateGrade() {
        boolean flag = true;
        if (grade == 0) {
            flag = false;
            ToastUtils.show("请给个评分");
        }
        return flag;
    }

    private void sendGrade() {
        loadingDialog.show();
        // Method 1 is POST in Volley.
        StringRequest request = new StringRequest(1,
                "http://app.example/api/makeup/grade/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        // The grade is sent in the event as a String, for example "4".
                        EventBus.getDefault().post(
                                new CosmeticInfoEvent(parentPosition,
                                        childPosition, photoPosition, String
                                        .valueOf(grade)));
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                String errorMsg = "网络不给力";
                if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                    errorMsg = error.getErrMsg();
                }
                ToastUtils.show(errorMsg);
            }
        }) {
            // comment_content is included only when the text box is non-empty; both fields are
            // read when Volley builds the request body.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("makeup_id", makeupId);
                params.put("grade", String.valueOf(grade));
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    params.put("comment_content", contentEdit.getText()
                            .toString());
                }
                return params;
            }
        };
        request.setTag("CosmeticGradeActivity_doSendGrade");
        requestList.add(request);
        RequestManager.getInstance().add(request);
    }

    /**
     * Guarded by destroyed so callbacks arriving after onDestroy skip the dialog.
     */
    private void dismissLoading() {
        if (!destroyed) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // dismissLoading runs before destroyed is set, so this call still dismisses the dialog and
        // later callbacks do not.
        super.onDestroy();
        dismissLoading();
        destroyed = true;
        System.gc();
    }
}
