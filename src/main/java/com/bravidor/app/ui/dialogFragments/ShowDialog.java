/*
 * A loading dialog that cannot be cancelled and counts seconds on an arc progress view from the
 * moment it is created.
 */
package com.bravidor.app.ui.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.views.ArcProgressView;

import java.util.Timer;
import java.util.TimerTask;

public class ShowDialog extends Dialog{

    private TextView timeText;
    private ProgressBar progressBar;
    private ArcProgressView arcProgress;
    private int elapsedTime=0;
    public ShowDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The Timer fires at once and then every 1000 ms on its own background thread, adding one to
     * elapsedTime and passing the new value to arcProgress.
     */
    private void startTimer(){
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                elapsedTime+=1;
                arcProgress.setProgress(elapsedTime);
				// At 180, reached on the tick about 179 seconds after the first, the count resets
				// to 0 and the timer stops. By then the arc has already been set to 180.
				if(elapsedTime>=180){
					elapsedTime=0;
					timer.cancel();
				}
            }
        };

        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);
        setCancelable(false);
        timeText = (TextView) findViewById(R.id.time_tv);
        progressBar = (ProgressBar) findViewById(R.id.time_progressbar);
        arcProgress = (ArcProgressView)findViewById(R.id.progress_arc);
        startTimer();
    }
}
