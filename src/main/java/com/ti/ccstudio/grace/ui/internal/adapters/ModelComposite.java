/*
 * Lays out a set of bound image hotspots on an SWT composite, paints them into one background
 * image, and turns left-button clicks on them into link activations. Each addBitMap call creates a
 * HotLink whose visibility, enabled state, image location, tooltip and link target come from model
 * bindings; the first call also binds a change listener to the model context's current name. On a
 * model update every HotLink re-reads its bindings, and if any reports a visual change the whole
 * background image is redrawn and the control resized to cover all hit regions. Mouse moves pick
 * the hotspot under the pointer for the hand cursor and tooltip. dispose releases the cursor, each
 * HotLink's bindings, the background image and the change listener.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.adapters.LinkBindingsAdapter;
import com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.GraceUIPlugin;
import com.ti.ccstudio.grace.ui.widgets.ImageRegistry;
import com.ti.ccstudio.grace.ui.widgets.SVGSupport;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * This class manages the plug-in portion of the model plug-ins adapter layer for
 * the Composite widget. It delegates all the functionality not related to the
 * model plug-ins to the SWT widget
 *
 */
public class ModelComposite
    extends ModelControl<Composite, WidgetBindingsAdapter>
    implements MouseListener, MouseMoveListener {

    /**
     * One rectangular clickable region with an optional bitmap and its own binding adapter; its
     * hitRegion starts at the requested size and is replaced by the scaled bitmap size once an
     * image loads.
     */
    private class HotLink {
        /**
         * Used for painting, for hit-testing in getHotLink, and in the union computed by
         * getDimensions.
         */
        private Rectangle hitRegion;

        /**
         * Last location handed to loadImage; a location equal to it is not loaded again.
         */
        private String bitmapFilename;
        private boolean visible;
        private boolean enabled;
        private Image bitmap;
        private LinkBindingsAdapter bindings;
        /**
         * Original origin, kept so hitRegion can be rebuilt at the same place after resizing.
         */
        private int left;
        private int top;

        /**
         * Natural bitmap size, set only when it differs from the stretched size; while both are
         * zero drawBackgroundImage draws unscaled.
         */
        private int imageHeight;
        private int imageWidth;
        /**
         * Requested size; a zero dimension means the bitmap's natural dimension is used.
         */
        private int hintHeight;
        private int hintWidth;

        HotLink (int            x,
                 int            y,
                 int            width,
                 int            height,
                 IUriString     linkGuid,
                 IUriString     pageGuid,
                 IUriBoolean    visibleGuid,
                 IUriBoolean    enabledGuid,
                 IUriString     tooltipGuid,
                 IUriString     locationGuid,
                 IBindingContext context) {
            this.hitRegion  = new Rectangle(x, y, width, height);
            this.visible    = true;
            this.enabled    = true;
            this.bitmapFilename = "";
            this.bitmap     = null;
            this.left       = x;
            this.top        = y;
            this.hintWidth  = width;
            this.hintHeight = height;

            // The adapter shares the outer composite's model context, and the outer composite is
            // passed as listener so binding changes reach it.
            bindings = new LinkBindingsAdapter(getBindings().getModelContext(), null);
            bindings.bindVisible(visibleGuid, context, ModelComposite.this);
            bindings.bindEnabled(enabledGuid, context, ModelComposite.this);
            bindings.bindImage(locationGuid,  context, ModelComposite.this);
            bindings.bindTooltip(tooltipGuid, context, ModelComposite.this);
            bindings.bindLink(linkGuid, pageGuid, context);

            // Pulls the bound values once so the image and state exist before the first paint; the
            // returned refresh flag is not used here.
            updateWidgetFromObjectModel();
        }

        /**
         * Releases each binding made in the constructor, using the same listener.
         */
        public void dispose() {
            bindings.unbindVisible(ModelComposite.this);
            bindings.unbindEnabled(ModelComposite.this);
            bindings.unbindImage(ModelComposite.this);
            bindings.unbindTooltip(ModelComposite.this);
            bindings.unbindLink();
        }

        /**
         * With a recorded natural size the whole source bitmap is scaled into hitRegion; otherwise
         * it is drawn at its own size at the region's origin.
         */
        public void drawBackgroundImage(GC gc) {
            if (visible && bitmap != null) {
                if (imageWidth != 0 && imageHeight != 0) {
                    gc.drawImage(bitmap, 0, 0, imageWidth, imageHeight,
                            hitRegion.x, hitRegion.y, hitRegion.width, hitRegion.height);
                }
                else {
                    gc.drawImage(bitmap, hitRegion.x, hitRegion.y);
                }
            }
        }

        /**
         * Task-marker names set by updateIconState are looked up in the workbench shared images,
         * the checkmark name in the plug-in's image registry.
         */
        public void drawOverlayIcons(GC gc) {
            if (overlayIconName != null) {
                Image image = null;
                if (overlayIconName != "IMG_OBJS_ERROR_TSK"
                        && overlayIconName != "IMG_OBJS_WARN_TSK") {
                    image = GraceUIPlugin.getImage(overlayIconName);
                }
                else {
                    image = PlatformUI.getWorkbench().getSharedImages().getImage(overlayIconName);
                }
                if (image != null) {
                    Rectangle bounds = image.getBounds();
                    // Anchors the icon to the bottom-left corner of the hit region, the same
                    // corner getToolTip tests.
                    gc.drawImage(image, hitRegion.x, hitRegion.y + hitRegion.height - bounds.height);
                }
            }
        }

        /**
         * Returns true whenever the location changed, even if no bitmap could be created. Example:
         * natural 200x100 with hint 100x100 gives xScale 0.5 and yScale 1.0, so stretchHeight
         * becomes round(100*0.5)=50 and hitRegion becomes 100x50 at (left, top), drawn scaled from
         * 200x100. With hint 0x0 the stretch equals the natural size, so imageWidth stays 0 and
         * the bitmap is drawn unscaled.
         */
        private boolean loadImage(String newLocation) {
            if (newLocation.compareTo(bitmapFilename) != 0) {
                // Locate the image name
                bitmapFilename = newLocation;
                imageWidth  = 0;
                imageHeight = 0;

                // Convert SVG files to PNG files so they can be used with SWT
                File imageLocation =
                        fileLocator.getAbsolutePath(bitmapFilename);

                // A null result leaves bitmap null, and hitRegion keeps its previous size.
                imageLocation = SVGSupport.convertSVGtoPNG(imageLocation,
                        hintWidth, hintHeight);

                bitmap = (imageLocation == null)
                       ? null : imageRegistry.createImage(imageLocation.getAbsolutePath());

                // Resize the image to the requested size
                if (bitmap != null) {
                    int stretchWidth;
                    int stretchHeight;

                    ImageData imageData = bitmap.getImageData();
                    if (imageData != null) {
                        stretchWidth  = (hintWidth  == 0)
                                      ? imageData.width  : hintWidth;
                        stretchHeight = (hintHeight == 0)
                                      ? imageData.height : hintHeight;
                        if (imageData.width != stretchWidth
                                || imageData.height != stretchHeight) {
                            imageWidth  = imageData.width;
                            imageHeight = imageData.height;
                            float xScale = (float)stretchWidth / (float)imageWidth;
                            float yScale = (float)stretchHeight / (float)imageHeight;

                            // Strecth to the size that will maintain the aspect ratio
                            if (xScale > yScale) {
                                stretchWidth  = Math.round(
                                                        imageWidth *
                                                        yScale);
                            }
                            else {
                                stretchHeight = Math.round(
                                                        imageHeight *
                                                        xScale);
                            }
                        }
                        // Rebuilt even when no scaling was needed, so a zero hint takes the
                        // bitmap's natural size.
                        hitRegion = new Rectangle(
                                            left, top, stretchWidth, stretchHeight);
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Reports a repaint only when visibility flips and a bitmap exists, because without a
         * bitmap drawBackgroundImage paints nothing either way.
         */
        private boolean updateVisible() {
            boolean newVisible = bindings.getIsVisible();
            if (newVisible != visible) {
                visible = newVisible;
                if (bitmap != null) {
                    return true;
                }
            }
            return false;
        }

        private void updateEnabled() {
            enabled = bindings.getIsEnabled();
        }

        /**
         * A null or empty location keeps the current bitmap rather than clearing it.
         */
        private boolean updateLocation() {
            String imageLocation = bindings.getImage();

            if (imageLocation != null && imageLocation.length() > 0) {
                return loadImage(imageLocation);
            }

            return false;
        }

        private String tooltip = null;
        /**
         * Inside the 16x16 corner where the overlay icon sits, the problem message wins. Example:
         * hitRegion (10,20,100,50) uses the overlay tooltip for x 10..26 and y 54..70.
         */
        public String getToolTip(int x, int y) {
            if (overlayTooltip != null
                    && x  >= this.hitRegion.x
                    && x  <= this.hitRegion.x + 16
                    && y  >= this.hitRegion.y + this.hitRegion.height - 16
                    && y  <= this.hitRegion.y + this.hitRegion.height) {
                return overlayTooltip;
            }
            return tooltip;
        }

        /**
         * An empty string is turned into null so the control shows no tooltip.
         */
        private void updateTooltip() {
            tooltip = bindings.getToolTipText();
            if (tooltip != null && tooltip.length() == 0) {
                tooltip = null;
            }
        }

        private String overlayIconName = null;
        private String overlayTooltip = null;
        /**
         * An icon is chosen only for a visible, enabled hotspot with a non-empty link whose path
         * has a problem report; errors beat warnings, which beat the checkmark. The overlay
         * tooltip is cleared each call and set only with a report.
         */
        private boolean updateIconState() {

            String newIcon = null;
            overlayTooltip = null;
            String linkGuid = bindings.getLink();
            if (visible && enabled) {
                if (linkGuid != null && linkGuid.length() > 0) {
                    IProblemReport errors = bindings.getModelContext().getProblemReport(
                            UriUtility.getPath(linkGuid));
                    if (errors != null) {
                        if (errors.hasErrors()) {
                            newIcon = "IMG_OBJS_ERROR_TSK";
                        }
                        else if (errors.hasWarnings()) {
                            newIcon = "IMG_OBJS_WARN_TSK";
                        }
                        else {
                            newIcon = GraceUIPlugin.ICON_CHECKMARK;
                        }
                        overlayTooltip = errors.getMessage();
                    }
                }
            }

            // True when an icon appears, disappears or changes name, so the background is redrawn
            // only then.
            boolean result = false;
            if (newIcon == null) {
                result = (overlayIconName != null);
            }
            else if (overlayIconName == null) {
                result = true;
            }
            else {
                result = (newIcon.compareTo(overlayIconName) != 0);
            }

            overlayIconName = newIcon;

            return result;
        }

        /**
         * Location runs first because loadImage can resize hitRegion; visible and enabled are
         * refreshed before updateIconState, which reads them. An exception stops the sequence and
         * returns the flags gathered so far.
         */
        public boolean updateWidgetFromObjectModel() {
            boolean refreshDisplay = false;
            try {

                if (updateLocation()) {
                    refreshDisplay = true;
                }

                if (updateVisible()) {
                    refreshDisplay = true;
                }

                updateEnabled();

                updateTooltip();

                if (updateIconState()) {
                    refreshDisplay = true;
                }

            } catch (Exception e) { /* Do Nothing */ }
            return refreshDisplay;
        }
    }

    /**
     * Stays null until the first addBitMap, so every reader checks for null.
     */
    private ArrayList<HotLink> hotspots;

    /**
     * Created on the first hover over a hotspot, reused afterwards, and disposed in dispose.
     */
    private Cursor selectionCursor;
    private boolean disposeCaret;

    /**
     * Image currently set as the control's background; replaced and disposed by
     * refreshBackgroundImage and disposed again in dispose.
     */
    private Image bkgroundImage;

    private IFileLocator fileLocator;
    private ImageRegistry imageRegistry;
    /**
     * Context of the most recent addBitMap call, used for every link activation.
     */
    private IBindingContext bindingContext;

    private IModelString changeListenerAdapter;

    public ModelComposite(Composite parent, IModelContext context, IFileLocator fileLocator,
            ImageRegistry imageRegistry) {
        super(parent, new WidgetBindingsAdapter(context, null));
        // Mouse listeners go on the passed composite, so event coordinates are in its space, the
        // same space as the hit regions.
        parent.setBackgroundMode(SWT.INHERIT_FORCE);
        parent.addMouseListener(this);
        parent.addMouseMoveListener(this);

        this.bkgroundImage  = null;
        this.disposeCaret   = false;
        this.selectionCursor = null;
        this.fileLocator = fileLocator;
        this.imageRegistry = imageRegistry;

    }

    /**
     * Passes null for the visibility, enabled, tooltip and image bindings, leaving a bitmap-less
     * clickable region.
     */
    public void addHotSpot(int x, int y, int width, int height,
            IUriString link, IUriString pageName,  IBindingContext context) {
        addBitMap(x, y, width, height, null, null, null, null,
                link, pageName, context);
    }

    public void addBitMap(int x, int y, int width, int height,
            IUriBoolean visibleGuid, IUriBoolean enabledGuid,
            IUriString tooltipGuid, IUriString locationGuid,
            IUriString linkGuid,    IUriString pageGuid,
            IBindingContext context) {
        // Done only on the first hotspot, so one change listener serves all of them.
        if (hotspots == null) {
            hotspots = new ArrayList<HotLink>();
            try {
                // A parse failure leaves changeListenerAdapter null and no listener is bound.
                IUriString currentNameUri = UriString.factory.parseUri("value:" +
                        getBindings().getModelContext().getCurrentName(), true);
                if (currentNameUri != null) {
                    changeListenerAdapter
                    = UriString.bind(currentNameUri, context, this);
                }
            } catch (UriParseException e) { }
        }
        HotLink newHotLink = new HotLink(x, y, width, height,
                linkGuid, pageGuid, visibleGuid, enabledGuid, tooltipGuid,
                locationGuid, context);
        hotspots.add(newHotLink);
        // Later calls overwrite the context, so the last one wins for all hotspots.
        this.bindingContext = context;
    }

    /**
     * Updates come through the listener bound in addBitMap rather than this hook.
     */
    @Override
    protected void doValueChanged() {
        // Does Nothing change listener is set by addBitMap
    }

    /**
     * Treated as a release, so a double-click activates the link too.
     */
    public void mouseDoubleClick(MouseEvent event) {
        mouseUp(event);
    }

    public void mouseDown(MouseEvent event) {
        ((Composite)event.widget).forceFocus();
    }

    public void mouseUp(MouseEvent event) {
        // Equality with BUTTON1 means only the left button, with no modifier keys held.
        if (event.stateMask == SWT.BUTTON1) {
            HotLink hotspot = getHotLink(event.x, event.y);
            if (hotspot != null) {
                AbstractModelLink.onLinkActivated(hotspot.bindings, this.bindingContext, fileLocator);
            }
        }
    }

    /**
     * Returns the first match in insertion order, so where hotspots overlap the one added earlier
     * wins; hidden, disabled or link-less hotspots are skipped.
     */
    private HotLink getHotLink(int x, int y) {
        HotLink result = null;
        if (hotspots != null) {
            for (HotLink hotspot : hotspots) {
                if (   hotspot.visible && hotspot.enabled
                    && hotspot.hitRegion.contains(x, y)
                    && hotspot.bindings.hasLink()) {
                    result = hotspot;
                    break;
                }
            }
        }
        return result;
    }

    private HotLink currentHotSpot = null;

    public void mouseMove(MouseEvent event) {

        currentHotSpot = getHotLink(event.x, event.y);

        if (currentHotSpot == null) {
            getControl().setCursor(null);
            // Marks the hand cursor as no longer shown on the control.
            disposeCaret = true;

            setToolTipText(null);
        }
        else {

            if (selectionCursor == null) {
                selectionCursor = new Cursor(getControl().getDisplay(), SWT.CURSOR_HAND);
            }

            getControl().setCursor(selectionCursor);
            disposeCaret = false;

            setToolTipText(currentHotSpot.getToolTip(event.x, event.y));
        }

        String tooltipText     = getToolTipText();
        String nextTooltipText = (currentHotSpot == null)
                               ? null : currentHotSpot.getToolTip(event.x, event.y);
        if (tooltipText != nextTooltipText) {
            setToolTipText(nextTooltipText);
        }
    }

    /**
     * Gives the path part of the hovered hotspot's link; null when nothing is hovered, and an
     * empty link is returned as is.
     */
    @Override
    public String getTargetGuid() {
        String result = null;
        if (currentHotSpot != null) {
            result = currentHotSpot.bindings.getLink();
            if (result != null && result.length() > 0) {
                result = UriUtility.getPath(result);
            }
        }
        return result;
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        if (hotspots != null) {
            boolean refreshDisplay = false;
            for (HotLink hotlink : hotspots) {
                // Called before the OR so every hotspot is updated even after one has already
                // asked for a redraw.
                boolean refreshHotLink = hotlink.updateWidgetFromObjectModel();
                refreshDisplay = refreshDisplay || refreshHotLink;
            }
            if (refreshDisplay) {
                refreshBackgroundImage();
            }
        }
        // Runs after the hotspots so the base adapter sees their new state.
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The control is gone, so the hand cursor is released even if it was last shown.
        if (selectionCursor != null) {
            selectionCursor.dispose();
            selectionCursor = null;
            disposeCaret = false;
        }

        // Unbinds each hotspot's adapter from this listener.
        if (hotspots != null) {
            for (HotLink hotlink : hotspots) {
                hotlink.dispose();
            }
        }

        if (bkgroundImage != null) {
            bkgroundImage.dispose();
        }
        // Releases the current-name listener bound by the first addBitMap.
        UriString.unbind(changeListenerAdapter, this);
    }

    /**
     * Clears the clip area to the control's background, then draws every bitmap before any overlay
     * icon, so a later hotspot's bitmap never covers an earlier icon.
     */
    public  void drawBackground(GC gc) {

        gc.setBackground(getControl().getBackground());
        gc.fillRectangle(gc.getClipping());

        if (hotspots != null) {
            for (HotLink hotlink : hotspots) {
                hotlink.drawBackgroundImage(gc);
            }
            for (HotLink hotlink : hotspots) {
                hotlink.drawOverlayIcons(gc);
            }

        }
    }



    /**
     * Smallest rectangle enclosing all hit regions together with the zero-sized starting
     * rectangle; with no hotspots it stays 0x0.
     */
    public Rectangle getDimensions() {
        Rectangle result = new Rectangle(0, 0, 0, 0);
        if (hotspots != null) {
            for (HotLink hotlink : hotspots) {
                result = result.union(hotlink.hitRegion);
            }
        }
        return result;
    }

    /**
     * Grows the area to include the control's preferred size from the origin, composes a fresh
     * image of that size, and resizes the control to match.
     */
    public void refreshBackgroundImage() {
        Rectangle boundaries = getDimensions();

        Point bounds = getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        boundaries = boundaries.union(new Rectangle(0, 0, bounds.x, bounds.y));

        Image newImage = null;
        // A zero width or height yields no image, so the control's background image is cleared.
        if (boundaries.width > 0 && boundaries.height > 0) {
            newImage = new Image(getControl().getDisplay(), boundaries.width, boundaries.height);
            GC gc = new GC(newImage);
            drawBackground(gc);
            gc.dispose();
        }

        // The new image is installed before the old one is disposed, so the control never holds a
        // disposed image.
        getControl().setBackgroundImage(newImage);
        if (bkgroundImage != null) {
            bkgroundImage.dispose();
            bkgroundImage = null;
        }
        bkgroundImage = newImage;
        getControl().setSize(boundaries.width, boundaries.height);
    }

}
