package id.go.zensanex.pelaporan.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.databinding.ActivityWebViewBinding

class WebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Title and back button are found by id across the whole window, not through the binding.
        // The lookups throw if either id is missing or has another view type.
        val rootView = window.decorView.rootView

        rootView.findViewById<TextView>(R.id.txtTitle).text = "Kebijakan Privasi"
        rootView.findViewById<ImageView>(R.id.btnBack).setOnClickListener(::onBackClicked)

        binding.wvMain.loadUrl("https://welfare-portal.example/policy")
    }

    /**
     * Back closes the activity; it does not step back through the page's web history.
     */
    private fun onBackClicked(v: View){
        this.finish()
    }
}
