/*
 * Hosts the main watermark editor: an EditFragment that holds the photo and its marks, a scrolling
 * row of tool buttons that open panels, and a hint arrow for that row. Panels and child fragments
 * report back through the EditCallback methods. Many of these forward to the EditFragment found by
 * its tag and do nothing when it is absent. Results from other activities (location picking, photo
 * results under codes 3 and 4, and color picks under 6 to 9) come back through onActivityResult.
 * They go either to the editor or to the fragment named by the returned caller tag.
 */
package com.lordavia.watermark.component;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordavia.watermark.R;
import com.lordavia.watermark.component.fragment.AnyWherePasteFragment;
import com.lordavia.watermark.component.fragment.EditFragment;
import com.lordavia.watermark.component.fragment.GestureDrawingFragment;
import com.lordavia.watermark.component.fragment.LayersFragment;
import com.lordavia.watermark.component.fragment.MosaicFragment;
import com.lordavia.watermark.component.fragment.SignaturePadFragment;
import com.lordavia.watermark.component.fragment.StickerMarkFragment;
import com.lordavia.watermark.component.fragment.TextMarkEditFragment;
import com.lordavia.watermark.component.fragment.TextMarkFragment;
import com.lordavia.watermark.component.fragment.TileEditFragment;
import com.lordavia.watermark.component.page.AlbumFragment;
import com.lordavia.watermark.component.page.DateTimeMarkFragment;
import com.lordavia.watermark.helper.PermissionHelper;
import com.lordavia.watermark.helper.ViewVisibilityAnimator;
import com.lordavia.watermark.location.LocationPickerHelper;
import com.lordavia.watermark.provider.Mark;
import com.lordavia.watermark.provider.TextMark;
import com.lordavia.watermark.provider.TileMark;
import com.lordavia.watermark.util.PermissionUtils;
import com.lordavia.watermark.widget.MyTabScroller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主编辑界面
 */
public class EditActivity extends BasePhotoActivity implements EditCallback {
    private MyTabScroller tabScroller;
    private ImageView arrowRight;
    private AnimationDrawable arrowAnimation;
    private EditMenuHolder menuHolder;
    /**
     * Each menu click first drops the editor's current mark selection. It then toggles the clicked
     * button and deselects all its siblings, so at most one button in the row stays selected.
     * Finally the button id picks the tool: photo opens the album with request code 2, and capture
     * goes through onTabSelected(3), which also hides any open panels.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            EditFragment fragment = getEditFragment();
            if (fragment != null) {
                fragment.clearSelection();
            }

            ViewGroup group = (ViewGroup) v.getParent();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (v.equals(child)) {
                    v.setSelected(!v.isSelected());
                } else {
                    child.setSelected(false);
                }
            }
            if (v.getId() == R.id.btn_add_photo) { //图片水印
                showAlbum(2);
            } else if (v.getId() == R.id.btn_capture_photo) { //拍照
                onTabSelected(3);
            } else if (v.getId() == R.id.btn_add_text) { //添加文字水印
                addTextOrSticker(0);
            } else if (v.getId() == R.id.btn_add_sticker) { ////添加贴图水印
                addTextOrSticker(1);
            } else if (v.getId() == R.id.btn_add_date) { ////添加日期时间水印
                showDateTimeMark(v);
            } else if (v.getId() == R.id.btn_add_drawing) { //添加手绘水印
                addDrawing();
            } else if (v.getId() == R.id.btn_add_signature) { ////添加签名水印
                showSignature();
            } else if (v.getId() == R.id.btn_add_mosaic) { //添加马赛克
                addMosaic();
            } else if (v.getId() == R.id.btn_add_stamp) { //添加印章水印
                showPanel(StampDesignFragment.newInstance(), "StampDesignFragment");
            } else if (v.getId() == R.id.btn_add_location) { //添加定位水印
                pickLocation();
            }
        }
    };

    /**
     * Unlike the panels opened with showPanel, the date panel goes through showPanelFragment with
     * a third argument of true.
     */
    private void showDateTimeMark(View view) {

        showPanelFragment(DateTimeMarkFragment.newInstance(), "DateTimeMarkFragment",true);
    }

    /**
     * Delivers a picked color to the fragment whose tag came back as the caller. An empty tag, a
     * fragment that is not found, or one that is no longer added drops the color. EditFragment and
     * TextMarkEditFragment also receive the request code (6 to 9 here). Drawing and signature
     * fragments get only the color.
     */
    private void applyToFragment(String caller, int requestCode, int color) {

        if(!TextUtils.isEmpty(caller)){
            Fragment fragment = findFragment(caller);
            if(fragment!=null){
                if (!fragment.isAdded()) {
                    return;
                }
                if (fragment instanceof EditFragment){
                    ((EditFragment) fragment).onColorPicked(color,requestCode);
                }else if(fragment instanceof TextMarkEditFragment){
                    ((TextMarkEditFragment) fragment).onColorPicked(color,requestCode);
                }else if(fragment instanceof GestureDrawingFragment){
                    ((GestureDrawingFragment) fragment).setColor(color);
                }else if(fragment instanceof SignaturePadFragment){
                    ((SignaturePadFragment) fragment).setColor(color);
                }
            }
        }
    }

    /**
     * Looks up the ten menu buttons once and keeps a map from panel fragment tags to the buttons.
     */
    private final class EditMenuHolder {
        View textButton;
        View stickerButton;
        View photoButton;
        View captureButton;
        View dateButton;
        View signatureButton;
        View drawingButton;
        View mosaicButton;
        View locationButton;
        View stampButton;

        Map<String, View> fragmentViews = new HashMap<>();

        EditMenuHolder(View container) {
            textButton = container.findViewById(R.id.btn_add_text);
            stickerButton = container.findViewById(R.id.btn_add_sticker);
            photoButton = container.findViewById(R.id.btn_add_photo);
            captureButton = container.findViewById(R.id.btn_capture_photo);
            dateButton = container.findViewById(R.id.btn_add_date);
            signatureButton = container.findViewById(R.id.btn_add_signature);
            drawingButton = container.findViewById(R.id.btn_add_drawing);
            mosaicButton = container.findViewById(R.id.btn_add_mosaic);
            stampButton = container.findViewById(R.id.btn_add_stamp);
            locationButton = container.findViewById(R.id.btn_add_location);

            fragmentViews.put("TextMarkFragment", textButton);
            fragmentViews.put("StickerMarkFragment", stickerButton);
            fragmentViews.put("AlbumFragment", photoButton);
            fragmentViews.put("DateTimeMarkFragment", dateButton);
            fragmentViews.put("GestureDrawingFragment", signatureButton);
            fragmentViews.put("MosaicFragment", mosaicButton);
            fragmentViews.put("StampDesignFragment", stampButton);
        }
    }

    /**
     * Called when the tab scroller stops. At the right end the hint arrow is animated out,
     * otherwise in. The frame animation runs only while the animator reports the arrow visible.
     */
    private void updateArrowAnimation(boolean reachRight) {

        int visible = reachRight? View.GONE : View.VISIBLE;
        new ViewVisibilityAnimator(arrowRight, visible == View.VISIBLE, 3).setListener(new ViewVisibilityAnimator.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(boolean visibility) {

                if (arrowAnimation != null) {
                    if (visibility) {
                        arrowAnimation.start();
                    } else {
                        arrowAnimation.stop();
                    }
                }
            }
        }).start();
    }

    private void addMarkToEditFragment(Mark mark) {
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.applyMark(mark);
        }
    }

    private void startPicker() {
        LocationPickerHelper.getInstance().openPicker(this);
    }

    /**
     * On M and above without the permission it requests code 1024, which
     * onRequestPermissionsResult handles. Below M the picker opens directly.
     */
    private void pickLocation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1024);
            return;
        }
        startPicker();
    }

    /**
     * Drawing and mosaic both clear the selection and size their panel to the editor's image
     * rectangle. With no editor, nothing opens.
     */
    private void addDrawing() {
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.clearSelection();
            Rect area = fragment.getImageArea();
            showGestureDrawing(area);
        }
    }

    private void addMosaic() {
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.clearSelection();
            Rect area = fragment.getImageArea();
            showMosaic(area);
        }
    }

    private void setupMenuButtons() {
        View menuView = findView(R.id.edit_menus);
        menuHolder = new EditMenuHolder(menuView);

        menuHolder.textButton.setOnClickListener(menuClickListener);
        menuHolder.photoButton.setOnClickListener(menuClickListener);
        menuHolder.stickerButton.setOnClickListener(menuClickListener);
        menuHolder.captureButton.setOnClickListener(menuClickListener);
        menuHolder.dateButton.setOnClickListener(menuClickListener);
        menuHolder.signatureButton.setOnClickListener(menuClickListener);
        menuHolder.drawingButton.setOnClickListener(menuClickListener);
        menuHolder.mosaicButton.setOnClickListener(menuClickListener);
        menuHolder.stampButton.setOnClickListener(menuClickListener);
        menuHolder.locationButton.setOnClickListener(menuClickListener);

        // The location button is hidden when the helper reports no picker, so pickLocation can
        // only be reached where a picker exists.
        boolean hasPicker = LocationPickerHelper.getInstance().isAvailable(this);

        menuHolder.locationButton.setVisibility(hasPicker ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPositionChanged(int index, int position) {

    }

    /**
     * Panels are hidden before the new bitmap replaces the editor's image.
     */
    @Override
    public void onBitmapReady(Bitmap editBitmap) {
        hidePanels();
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.updateBitmap(editBitmap);
        }
    }

    public void showGestureDrawing(Rect area) {

        showPanel(GestureDrawingFragment.newInstance(area), "GestureDrawingFragment");
    }

    /**
     * onBackPressed runs first. Then only a font whose last path segment ends in .ttf, in any
     * letter case, is applied to the open text editor: Serif.TTF is taken, font.otf is dropped.
     */
    @Override
    public void onFontSelected(Uri fontUri) {
        onBackPressed();
        if (fontUri != null && fontUri.getLastPathSegment().toLowerCase().endsWith(".ttf")) {
            Fragment fragment = findFragment("TextMarkEditFragment");
            if (fragment != null && fragment instanceof TextMarkEditFragment) {
                ((TextMarkEditFragment) fragment).setFont(fontUri);
            }
        }
    }

    @Override
    public void onMarkSelected(Mark mark) {
        closePanel();
        addMarkToEditFragment(mark);
    }

    /**
     * Type 0 opens the text editor for the given mark and type 2 opens the tile editor; both are
     * added to the back stack. Any other type is ignored. The position reaches only the text
     * editor.
     */
    @Override
    public void onMarkEdit(Mark mark, int position) {
        if (mark.getType() == 0) {
            addFragment(R.id.container, TextMarkEditFragment.newInstance((TextMark) mark, position), "TextMarkEditFragment", true, true);
        } else if (mark.getType() == 2) {
            TileMark tileMark = (TileMark) mark;
            addFragment(R.id.container, TileEditFragment.newEditInstance(tileMark, tileMark.getTileStyle()), "TileEditFragment", true, true);
        }
    }

    @Override
    public void onTextPlaced(String text, float x, float y) {

        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.placeText(text, x, y);
        }
    }

    @Override
    public void showAnyWherePaste(String text, Rect area) {
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.clearSelection();
        }
        showPanel(AnyWherePasteFragment.newInstance(text, area), "AnyWherePasteFragment");
    }

    @Override
    public void onStringToggled(String text, boolean add) {
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.toggleString(text,add);
        }
    }

    /**
     * A null area falls back to the editor's image area. If there is no editor either, the panel
     * is created with null.
     */
    public void showMosaic(Rect area) {

        if (area == null) {
            EditFragment fragment = getEditFragment();
            if (fragment != null) {
                area = fragment.getImageArea();
            }
        }

        showPanel(MosaicFragment.newInstance(area), "MosaicFragment");
    }

    @Override
    public void onMarkAdded(Mark mark) {
        hidePanels();

        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.addMark(mark);
        }
    }

    @Override
    public void onTextInput(String text) {
        closePanel();

        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.loadImage(text);
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Any open panel is hidden before the base class switches tabs.
        hidePanels();
        super.onTabSelected(index);
    }

    @Override
    public void showTileEdit(Mark mark) {
        addFragment(R.id.container, TileEditFragment.newInstance(mark), "TileEditFragment", true, true);
    }

    @Override
    public void onStickerAdded(String fileName) {
        closePanel();

        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.addImage(fileName);
        }
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void showAlbum(int requestCode) {
        showPanel(AlbumFragment.newInstance(requestCode), "sub#AlbumFragment");
    }

    public void showSignature() {

        showPanel(SignaturePadFragment.newInstance(),"SignaturePadFragment");
    }

    @Override
    public void openPreview(String path) {
        Intent intent = new Intent(this, PreviewPhotoActivity.class);
        intent.putExtra("data", path);
        startActivity(intent);
        // The editor finishes after starting the preview, so going back from the preview does not
        // return here.
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit;
    }

    @Override
    public void showTextMarkEdit(int mode) {
        // Opens the text editor for a new mark, with no mark and position 0.
        addFragment(R.id.container, TextMarkEditFragment.newInstance(null, 0), "TextMarkEditFragment", true, true);
    }

    @Override
    public void onBackAndApply(String result) {
        // Goes back first, then asks the editor to refresh its marks so changes made on the closed
        // screen show.
        onBackPressed();

        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.refreshMarks();
        }
    }

    /**
     * 0 opens the text panel and 1 the sticker panel, each tagged with its class name. Any other
     * index returns without showing anything.
     */
    public void addTextOrSticker(int typeIndex) {
        Fragment fragment = null;
        String tag=null;
        if (typeIndex == 0) {
            fragment = TextMarkFragment.newInstance();
             tag = "TextMarkFragment";
        } else if (typeIndex == 1) {
            fragment = StickerMarkFragment.newInstance();
           tag = "StickerMarkFragment";
        } else {
            return;
        }
        showPanel(fragment, tag);
    }

    @Override
    public void onStyleChanged(String style) {
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            fragment.applyStyle(style);
        }
    }

    /**
     * Looks the editor up by the tag onCreate gives it. A missing editor gives null, and every
     * caller in this class checks for that.
     */
    protected EditFragment getEditFragment() {
        return (EditFragment) findFragment("EditFragment");
    }

    @Override
    public List<Mark> getMarks() {
        // Returns null, not an empty list, when there is no editor; getEditBitmap does the same.
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            return fragment.getMarks();
        }
        return null;
    }

    @Override
    public void showLayers() {
        showPanel(LayersFragment.newInstance(), "LayersFragment");
    }

    @Override
    public void showFilePicker() {
        addFragment(R.id.container, FilePickerFragment.newInstance(), "FilePickerFragment", true, true);
    }

    @Override
    public Bitmap getEditBitmap() {
        EditFragment fragment = getEditFragment();
        if (fragment != null) {
            return fragment.getEditBitmap();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled color pick, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A location result becomes a new text mark flagged as coming from a location. It is
        // passed to onMarkEdit with position 4, which opens the text editor when the mark reports
        // type 0. A null string, or one that is blank after trimming, adds nothing.
        if (requestCode == 777) {
            String locationString = LocationPickerHelper.getInstance().parseResult(data,this);
            if (locationString != null) {
                locationString = locationString.trim();
            }
            if (!TextUtils.isEmpty(locationString)) {
                TextMark mark = new TextMark();
                mark.setFromLocation(true);
                mark.setText(locationString);

                onMarkEdit(mark, 4);
            }
            return;
        } else if (requestCode == 3 || requestCode == 4) {
            if (!TextUtils.isEmpty(photoPath)) {
                String imageUrl = "file://" + photoPath;

                EditFragment fragment = getEditFragment();
                if (fragment != null) {
                    if (requestCode == 3) {
                        fragment.loadImage(imageUrl);
                    } else {
                        fragment.addImage(imageUrl);
                    }
                }
            }
            return;
        }else if(requestCode==6||requestCode==9||requestCode==7||requestCode==8){
            String caller = data.getStringExtra("_caller");
           applyToFragment(caller,requestCode,data.getIntExtra("_color",Color.WHITE));
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the EditFragment itself, so adding it
        // again would give two editors. The image comes from the data extra.
        if (savedInstanceState == null) { //新建一个片段
            addFragment(R.id.container_sub, EditFragment.newInstance(getIntent().getStringExtra("data")), "EditFragment", false, false);
        }

        arrowRight = (ImageView) findView(R.id.view_arrow_right);
        tabScroller = (MyTabScroller) findView(R.id.scroller_tabs);
        // Each scroll end shows or hides the hint arrow.
        tabScroller.setOnScrollEndListener(new MyTabScroller.OnScrollEndListener() {
            @Override
            public void onScrollEnd(boolean reachRight) {
                updateArrowAnimation(reachRight);
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrow jumps the tab row to its right end.
                tabScroller.fullScroll(View.FOCUS_RIGHT);
            }
        });

        setupMenuButtons();

        // The background color goes on the container's parent view, when there is one.
        View pageView = (View) findViewById(R.id.container).getParent();
        if (pageView != null) {
            pageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.edit_photo_background, getTheme()));
        }

        // The animation is kept only when the arrow's drawable is a frame animation. Every later
        // start and stop checks it for null.
        if (arrowRight.getDrawable() instanceof AnimationDrawable) {
            arrowAnimation = (AnimationDrawable) arrowRight.getDrawable();
            arrowAnimation.start();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back pops the top fragment only while a panel is showing and the back stack is not
        // empty; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0 && isPanelShowing()) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The arrow stops while paused; onResume starts it again only if the arrow is still
        // visible.
        if (arrowAnimation != null) {
            arrowAnimation.stop();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry counts as not granted. An empty result array leaves hasGranted true, so
        // the picker opens.
        if (requestCode == 1024) {
            boolean hasGranted = true;
            for (int permission : grantResults) {
                if (permission == PackageManager.PERMISSION_DENIED) {
                    hasGranted = false;
                    break;
                }
            }

            if (hasGranted) {
                startPicker();
            } else {
                // A denial for good leads to the settings screen, as on the home screen.
                PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scroll-end animator may have hidden the arrow, so its visibility decides whether the
        // animation resumes.
        if (arrowAnimation != null && arrowRight != null) {
            if (arrowRight.getVisibility() == View.VISIBLE) {
                arrowAnimation.start();
            } else {
                arrowAnimation.stop();
            }
        }
    }

}
