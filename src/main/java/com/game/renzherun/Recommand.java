/*
 * Builds, in code, a vertical list of six entries, each a picture from the app's assets beside an
 * underlined caption, with gray one-pixel rules before, between and after them. Tapping either the
 * picture or the caption of an entry opens that entry's address through an ACTION_VIEW intent and
 * closes this activity.
 */
package com.game.renzherun;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class Recommand extends Activity {
	/**
	 * Opens the named asset and decodes it into a bitmap. On an IOException it prints the trace
	 * and returns null, so the matching ImageView is given null.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) 
	{ 
	    Bitmap image = null; 
	    AssetManager am = getResources().getAssets(); 
	    try { 
	      InputStream is = am.open(fileName); 
	      image = BitmapFactory.decodeStream(is); 
	      is.close(); 
	    } 
	    catch (IOException e) { 
	      e.printStackTrace(); 
	    } 

	    return image; 

	}
	@Override 
	protected void onCreate(Bundle savedInstanceState) {   
	        super.onCreate(savedInstanceState); 
	        setTitle("高富帅白富美必备软件");
	        // Views appear in the order they are added to mLayout: a rule, entry 1, a rule, entry
	        // 2 and so on, ending with a seventh rule.
	        LinearLayout mLayout = new LinearLayout(this); 
	        mLayout.setOrientation(LinearLayout.VERTICAL);		
			// A single params object is shared by all six pictures, and lytp by all six captions,
			// so changing either later would affect every entry at once.
			LinearLayout.LayoutParams imgparam=new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
			imgparam.leftMargin=15;
			imgparam.gravity=Gravity.CENTER;	
	        // Each entry is its own LinearLayout with the default horizontal orientation, so the
	        // picture sits to the left of its two-line caption.
	        LinearLayout mLayout1 = new LinearLayout(this);		
			TextView txt1=new TextView(this);
			ImageView img1=new ImageView(this);
			img1.setImageBitmap(getImageFromAssetsFile("1.png"));
			txt1.setText("看你妹，破解版本，随意看\n软件大小：518K。点击安装");
			txt1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
			lytp.leftMargin=15;
			lytp.gravity=Gravity.CENTER;	
			mLayout1.addView(img1,imgparam);
			mLayout1.addView(txt1,lytp);
	        LinearLayout mLayout2 = new LinearLayout(this);		
			TextView txt2=new TextView(this);
			ImageView img2=new ImageView(this);
			img2.setImageBitmap(getImageFromAssetsFile("2.png"));
			txt2.setText("露妹纸，每天看清纯可爱美女\n软件大小：588K。点击安装");
			txt2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mLayout2.addView(img2,imgparam);
			mLayout2.addView(txt2,lytp);
	        
	        LinearLayout mLayout3 = new LinearLayout(this);		
			TextView txt3=new TextView(this);
			ImageView img3=new ImageView(this);
			img3.setImageBitmap(getImageFromAssetsFile("3.png"));
			txt3.setText("性感诱惑美女，必须的每天看\n软件大小：1.9M。点击安装");
			txt3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mLayout3.addView(img3,imgparam);
			mLayout3.addView(txt3,lytp);
	        
	        LinearLayout mLayout4 = new LinearLayout(this);		
			TextView txt4=new TextView(this);
			ImageView img4=new ImageView(this);
			img4.setImageBitmap(getImageFromAssetsFile("4.png"));
			txt4.setText("露妹控，VIP破解版，任你看\n软件大小：2.1M。点击安装");
			txt4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mLayout4.addView(img4,imgparam);
			mLayout4.addView(txt4,lytp);
			
	        LinearLayout mLayout5 = new LinearLayout(this);		
			TextView txt5=new TextView(this);
			ImageView img5=new ImageView(this);
			img5.setImageBitmap(getImageFromAssetsFile("5.png"));
			txt5.setText("画画游戏，每天画，心情好\n软件大小：900K。点击安装");
			txt5.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mLayout5.addView(img5,imgparam);
			mLayout5.addView(txt5,lytp);
	        
	        LinearLayout mLayout6 = new LinearLayout(this);		
			TextView txt6=new TextView(this);
			ImageView img6=new ImageView(this);
			img6.setImageBitmap(getImageFromAssetsFile("6.png"));
			txt6.setText("一笔画，考考你的智商，加油\n软件大小：2.7M。点击安装");
			txt6.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mLayout6.addView(img6,imgparam);
			mLayout6.addView(txt6,lytp);
			ImageView line1=new 	ImageView(this);
			// Full width, 1 pixel high, with 15 of margin above and below. The same object is
			// reused for all seven rules.
			LinearLayout.LayoutParams lineparam=new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
			lineparam.topMargin=15;
			lineparam.bottomMargin=15;
			line1.setBackgroundColor(Color.GRAY);
			line1.setLayoutParams(lineparam);
			mLayout.addView(line1);
			mLayout.addView(mLayout1);
			ImageView line2=new 	ImageView(this);
			line2.setBackgroundColor(Color.GRAY);
			line2.setLayoutParams(lineparam);
			mLayout.addView(line2);
			mLayout.addView(mLayout2);
			ImageView line3=new 	ImageView(this);
			line3.setBackgroundColor(Color.GRAY);
			line3.setLayoutParams(lineparam);
			mLayout.addView(line3);
			mLayout.addView(mLayout3);
			ImageView line4=new 	ImageView(this);
			line4.setBackgroundColor(Color.GRAY);
			line4.setLayoutParams(lineparam);
			mLayout.addView(line4);
			mLayout.addView(mLayout4);
			ImageView line5=new 	ImageView(this);
			line5.setBackgroundColor(Color.GRAY);
			line5.setLayoutParams(lineparam);
			mLayout.addView(line5);
			mLayout.addView(mLayout5);
			ImageView line6=new 	ImageView(this);
			line6.setBackgroundColor(Color.GRAY);
			line6.setLayoutParams(lineparam);
			mLayout.addView(line6);
			mLayout.addView(mLayout6);
			ImageView line7=new 	ImageView(this);
			line7.setBackgroundColor(Color.GRAY);
			line7.setLayoutParams(lineparam);
			mLayout.addView(line7);
	    
	        // The listeners are attached after the content view is set. The picture and the
	        // caption of each entry get separate listener objects holding the same address.
	        setContentView(mLayout);
	        img1.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/kannimei.apk"));
			txt1.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/kannimei.apk"));
	        img2.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/lumeizhi.apk"));
			txt2.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/lumeizhi.apk"));
			img3.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/xingganyouhuo.apk"));
			txt3.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/xingganyouhuo.apk"));
			img4.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/lumeikong.apk"));
			txt4.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/lumeikong.apk"));
			img5.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/huahua.apk"));
			txt5.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/huahua.apk"));
			img6.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/yibihua.apk"));
			txt6.setOnClickListener(new OpenBrowserListener("http://apps.example/mobileapps/jingdianduanzi/api/yibihua.apk"));
	}
	/**
	 * key holds the address as a string and is parsed only when the view is tapped.
	 */
	private class OpenBrowserListener implements View.OnClickListener { 
        String key;
		public OpenBrowserListener(String key){
		 this.key=key;
		}
        @Override
        public void onClick(View v) { 
            Uri uri = Uri.parse(key); 
            Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
            // If no installed app handles the URI, startActivity throws and finish is not reached.
            // Otherwise the activity closes right after handing off the address.
            startActivity(intent);
			finish();
        } 
     } 
}
