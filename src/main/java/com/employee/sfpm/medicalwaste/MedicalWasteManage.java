/*
 * Entry screen for medical-waste handling: a colored title bar with a back button and two tiles.
 * One tile opens MedicalWasteList to receive items and the other opens MyMedicalWasteStatistics.
 * onCreate reads the signed-in user's id, builds the title bar and wires both tiles before calling
 * loaddata. onResume also calls loaddata each time the screen returns to the front.
 */
package com.employee.sfpm.medicalwaste;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;
import com.employee.sfpm.set.kehu_info;

public class MedicalWasteManage extends Activity {
    private String UserOnlyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_waste_manage);

        kehu_info usrinfo = new kehu_info(this);
        //登录用户唯一号
        UserOnlyid = usrinfo.get_key("UserOnlyid");
        loadtitle();

        // The two tiles are RelativeLayout containers acting as buttons. Each click builds an
        // explicit intent to its target activity and leaves this screen on the back stack, so
        // pressing back returns here.
        RelativeLayout leftbtn = (RelativeLayout)findViewById(R.id.leftbtn);
        RelativeLayout rightbtn = (RelativeLayout)findViewById(R.id.rightbtn);

        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MedicalWasteManage.this,
                        MedicalWasteList.class);
                startActivity(intent);
            }
        });
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MedicalWasteManage.this,
                        MyMedicalWasteStatistics.class);
                startActivity(intent);
            }
        });

        loaddata();
    }

    @Override
    public void onResume() {
        super.onResume();
        loaddata();
    }

    private void loaddata(){


    }

    private void loadtitle(){
        RelativeLayout titleBar = ((RelativeLayout)findViewById(R.id.titlebar));
        TextView Title = ((TextView)titleBar.findViewById(R.id.bartitle));
        ImageView barback = ((ImageView)titleBar.findViewById(R.id.barback));
        Button funcbtn = ((Button)titleBar.findViewById(R.id.funcbtn));
        // Unlike the other screens, this title bar is recolored with a blue background and white
        // title text, both parsed from hex strings.
        titleBar.setBackgroundColor(Color.parseColor("#5d96f5"));
        Title.setText("医废管理");
        Title.setTextColor(Color.parseColor("#ffffff"));
        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // GONE removes the unused function button from the layout entirely.
        funcbtn.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.medical_waste_manage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
