/*
 * Lists four fixed series names in a vertical RecyclerView through SelselaAdapter, and fades the
 * root layout in over two seconds. The adapter handles row taps and opens LessonsActivity.
 */
package com.wellelin.al8aleez.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wellelin.al8aleez.Adapter.SelselaAdapter;
import com.wellelin.al8aleez.Models.Selsela;
import com.wellelin.al8aleez.R;

import java.util.ArrayList;
import java.util.List;

public class SelselaActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SelselaAdapter adapter;
    /**
     * The adapter shares this list. Items are added after the adapter is built but before
     * setAdapter, so the first layout shows them without a notify call.
     */
    private List<Selsela> selselas = new ArrayList<>();
    private RelativeLayout layout;
    /**
     * Because this counter is static, it keeps counting across every instance and every recreation
     * of this activity for the life of the process.
     */
    private static int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selsela);

        count++;

        recyclerView = findViewById(R.id.selselaRV);
        adapter = new SelselaAdapter(selselas);
        layout = findViewById(R.id.selRoot);

        YoYo.with(Techniques.FadeIn).duration(2000).playOn(layout);

        selselas.add(new Selsela("في الطريق"));
        selselas.add(new Selsela("قصة إبراهيم"));
        selselas.add(new Selsela("أيام الحب"));
        selselas.add(new Selsela("تخيل"));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declares that changes to the content do not change the RecyclerView's own size, so it
        // can skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);

    }
}
