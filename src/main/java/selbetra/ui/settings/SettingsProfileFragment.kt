/*
 * Backs the profile edit screen: it asks the presenter for the current customer, fills in the
 * display name, the business title and a circular profile image, and hands the edited values back
 * to the presenter when the header's complete text is tapped. The state of the image travels as
 * the ImageView tag, which holds one of the three TAG_ constants. It goes together with
 * profileImageBitmap, which is set only when a picture is picked through the system document
 * picker. Header taps pass through ClickManager.checkClickable. Loading starts in onCreate, and
 * the LiveData observer attached in onCreateView applies the result to the views.
 */
package selbetra.ui.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import selbetra.R
import selbetra.model.entity.net.CustomerEntity
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.NewMessageManager
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil
import selbetra.ui.view.RoundedFrameLayout

class SettingsProfileFragment : Fragment(), SettingsProfileContract.View {

    companion object {
        /**
         * Request code passed to startActivityForResult so that onActivityResult can recognise the
         * image picker's result; results with any other code are ignored.
         */
        private const val READ_PROFILE_IMAGE_CODE = 42
        /**
         * Tag values stored on the profile ImageView and read by the presenter: NO_CHANGE sends no
         * image and no change flag, CHANGED_FILE uploads profileImageBitmap as JPEG, and
         * CHANGED_DEFAULT sets the change flag with an empty image payload.
         */
        const val TAG_IMAGE_NO_CHANGE = "image_no_change"
        const val TAG_IMAGE_CHANGED_FILE = "image_changed_file"
        const val TAG_IMAGE_CHANGED_DEFAULT = "image_changed_default"
    }

    /**
     * Source for a JPEG upload; it is filled in onActivityResult and stays null until a file is
     * picked, and the presenter uses it only when the tag is CHANGED_FILE.
     */
    private var profileImageBitmap: Bitmap? = null

    override lateinit var presenter: SettingsProfileContract.Presenter

    /**
     * Creating the presenter here wires both directions, because the presenter's own init also
     * assigns itself to this property; both end up pointing at the same instance before onCreate
     * calls getProfile.
     */
    init {
        presenter = SettingsProfilePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        // The fetch starts before any view exists; the presenter's LiveData holds the result and
        // delivers it to the observer registered in onCreateView once that observer is active.
        presenter.getProfile(context)

        // Analytics
        val screenClassName = javaClass.simpleName
        val screenName = "プロフィール編集"
        FirebaseManager.setScreen(screenName, screenClassName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Opens the click gate each time the view is created, so the cancel and complete handlers
        // can pass checkClickable.
        ClickManager.allowClick()
        val view = inflater.inflate(R.layout.fragment_settings_profile, container, false)

        NewMessageManager.hideBalloon()

        // ヘッダ
        val headerView = view.findViewById<LinearLayout>(R.id.settingsProfileHeader)
        headerView.findViewById<TextView>(R.id.titleText).text = getString(R.string.titleSettingsProfile) // title
        val cancelText = headerView.findViewById<TextView>(R.id.leftText) // 戻るテキスト
        cancelText.text = getString(R.string.cancel)
        cancelText.visibility = View.VISIBLE
        cancelText.setOnClickListener {
            if (ClickManager.checkClickable()) {
                popSelf()
            }
        }
        val profileImageView = view.findViewById<ImageView>(R.id.settingsProfileImage)
        // Every newly created view starts as unchanged; only the dialog's delete option or a
        // successful pick changes this tag.
        profileImageView.tag = TAG_IMAGE_NO_CHANGE
        val completeText = headerView.findViewById<TextView>(R.id.rightText) // 「完了」のテキスト
        completeText.text = getString(R.string.complete)
        completeText.visibility = View.VISIBLE
        completeText.typeface = Typeface.DEFAULT_BOLD
        completeText.setTextColor(Color.WHITE)
        // Reads the text fields at tap time rather than at view creation, and passes along the
        // current tag and bitmap; the presenter navigates back only after a successful update.
        completeText.setOnClickListener {
            if (ClickManager.checkClickable()) {
                // 更新処理
                val displayName = view.findViewById<EditText>(R.id.changeDisplayName).text.toString()
                val businessTitle = view.findViewById<EditText>(R.id.changeBusinessTitle).text.toString()
                val context = requireContext()
                val profileImageTag = profileImageView.tag
                presenter.saveProfile(context, displayName, businessTitle, profileImageTag, profileImageBitmap)
            }
        }

        // プロフィール画像
        val functionItemArray = arrayOf(
                getString(R.string.deleteProfileImage), // 画像を削除する
                getString(R.string.chooseLibrary) // ライブラリーから選択
        )
        // Built once per view and shown from both the image wrapper and the change text; the item
        // positions 0 and 1 follow the order of functionItemArray.
        val dialogBuilder = AlertDialog.Builder(requireContext())
                .setItems(functionItemArray) { _, position ->
                    when(position) {
                        // 画像を削除する
                        0 -> {
                            // Deleting only swaps in the default drawable on screen;
                            // profileImageBitmap keeps its value, but the presenter ignores it
                            // unless the tag is CHANGED_FILE.
                            profileImageView.tag = TAG_IMAGE_CHANGED_DEFAULT
                            // 初期画像を挿入する
                            val context = requireContext()
                            GlideUtil(context).showImageCircle(R.drawable.ic_default_profile_image, profileImageView)
                        }
                        // ライブラリから選択
                        1 -> {
                            // Storage Access Frameworkを使って選択する
                            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                                addCategory(Intent.CATEGORY_OPENABLE)
                                type = "image/*" // 画像のみ選択する
                            }
                            // The result arrives in onActivityResult under
                            // READ_PROFILE_IMAGE_CODE; a cancelled pick returns a non-OK result
                            // and leaves the tag untouched.
                            startActivityForResult(intent, READ_PROFILE_IMAGE_CODE)
                        }
                        else -> {
                        }
                    }
                }
        view.findViewById<RoundedFrameLayout>(R.id.settingsProfileImageWrapper).setOnClickListener {
            dialogBuilder.show()
        }
        view.findViewById<TextView>(R.id.changeProfileImage).setOnClickListener {
            dialogBuilder.show()
        }

        // Bound to viewLifecycleOwner, so the observer is removed together with the view; null
        // values are skipped, which leaves the fields as they were inflated.
        presenter.observeForCustomerData().observe(viewLifecycleOwner) {
            it?.let { setValue(it, view) }
        }

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks return here, so the current image, tag and bitmap stay as they were.
        if (resultCode != Activity.RESULT_OK) return

        // 写真を読み取る
        when (requestCode) {
            READ_PROFILE_IMAGE_CODE -> {
                try {
                    // A null intent or URI does nothing; otherwise the bitmap is decoded first,
                    // and any exception thrown while decoding or displaying shows the error toast
                    // instead.
                    data?.data?.also { imageUri ->
                        // Bitmap化
                        val commonUtil = CommonUtil()
                        val context = requireContext()
                        profileImageBitmap = commonUtil.convertUriToBitmap(context, imageUri)
                        // 画像に設定
                        val profileImageView = requireView().findViewById<ImageView>(R.id.settingsProfileImage)
                        // The tag is set only after decoding and display succeed, so an exception
                        // above leaves it at its previous value.
                        if (profileImageView != null) {
                            GlideUtil(context).showImageCircle(imageUri, profileImageView)
                            profileImageView.tag = TAG_IMAGE_CHANGED_FILE
                        }
                    }
                } catch (e: Exception) {
                    // プロフィール画像の更新に失敗しました
                    Toast.makeText(requireContext(),
                            getString(R.string.occurError), Toast.LENGTH_LONG).show()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Called both from the cancel text and by the presenter after a successful save; navigateUp
     * returns to the previous destination.
     */
    override fun popSelf() {
        val navController = findNavController()
        navController.navigateUp()
    }

    /**
     * Applies fetched customer data to the form; a field that is null or blank leaves its view
     * unchanged.
     */
    private fun setValue(customerEntity: CustomerEntity, view: View) {
        // プロフィール画像
        val profileImgUrl = customerEntity.profile_img_url
        val profileImageView = view.findViewById<ImageView>(R.id.settingsProfileImage)
        if (!profileImgUrl.isNullOrBlank()) {
            val context = requireContext()
            GlideUtil(context).showImageCircle(profileImgUrl, requireView().findViewById<ImageView>(R.id.settingsProfileImage))
            // An image coming from the server resets the tag to unchanged, because the image shown
            // now matches what is stored.
            profileImageView.tag = TAG_IMAGE_NO_CHANGE
        }
        // 表示名
        var displayName = customerEntity.display_name ?: ""
        // Caps the displayed name at 20 characters; for example, a 25-character name keeps only
        // its first 20, and a later save sends whatever the field then holds.
        if (displayName.length > 20) {
            displayName = displayName.substring(0, 20)
        }
        val displayNameEditText = view.findViewById<EditText>(R.id.changeDisplayName)
        if (!displayName.isBlank()) displayNameEditText.setText(displayName, TextView.BufferType.NORMAL)
        // Focuses the name field and puts the cursor after its last character; when the name is
        // empty, the selection is at 0.
        displayNameEditText.requestFocus()
        displayNameEditText.setSelection(displayName.length)
        
        // 肩書き
        val businessTitle = customerEntity.business_title
        if (!businessTitle.isNullOrBlank()) {
            view.findViewById<EditText>(R.id.changeBusinessTitle).setText(businessTitle, TextView.BufferType.NORMAL)
        }
    }
}
