/*
 * Holds every texture, sprite region, animation, font and sound in static fields that the rest of
 * the game reads directly. The calls must run in order: loadLoadingScreen probes OpenGL limits and
 * may switch to half-size assets, then load checks heap memory, loads the image files and audio
 * and sets assetsLoaded, and initLayout builds every region from the loaded textures. Region
 * coordinates are multiplied by assetScale or backdropScale, so both scales must be final before
 * initLayout runs. reload later restarts the music and calls refresh(1) on each texture, including
 * the loading-screen one.
 */
package app.assets;

import android.app.ActivityManager;
import android.content.Context;

import audio.MusicTrack;
import audio.SoundEffect;
import com.bravevan.kanche2.GameState;
import com.bravevan.kanche2.MainActivity;
import framework.GameContext;
import graphics.BitmapFont;
import graphics.ImageTexture;
import graphics.SpriteAnimation;
import graphics.SpriteRegion;
import javax.microedition.khronos.opengles.GL10;

/**
 * Static-only holder for shared assets; it is never instantiated in the shown code, and every
 * member is read or set through the class.
 */
public class GameAssets {
    /**
     * Main UI atlas; its file name and every region cut from it depend on itemsSuffix and
     * assetScale.
     */
    public static ImageTexture itemsTexture;
    /**
     * Second atlas, always loaded from the same file, so regions cut from it use unscaled pixel
     * coordinates.
     */
    public static ImageTexture stapuItemsTexture;
    /**
     * Sheet for handsAnimation; its file name takes sizeSuffix, so its regions are scaled by
     * backdropScale.
     */
    public static ImageTexture handsTexture;
    /**
     * Grid sheet for blastAnimation; its file name takes sizeSuffix, so its regions are scaled by
     * backdropScale.
     */
    public static ImageTexture blastTexture;
    /**
     * Loading-screen atlas, loaded in loadLoadingScreen before anything else and refreshed again
     * by reload.
     */
    public static ImageTexture loadingTexture;

    /**
     * Regions on loadingTexture with fixed coordinates, available before load runs.
     */
    public static SpriteRegion loadingIcon, loadingDot, loadingLogo;
    /**
     * Both are rebuilt on every initLayout call: blastAnimation inside buildSpriteRegions and
     * handsAnimation after the static regions.
     */
    public static SpriteAnimation blastAnimation, handsAnimation;

    public static SpriteRegion longBarTop, longBarMiddle, longBarBottom, headerPanel, bannerPanel;
    public static SpriteRegion smallTab, verticalStrip, roundBadge, dotIcon, shortLabel, miniLabel;
    public static SpriteRegion squarePanel, panelButtonTop, panelButtonBottom, cornerButton;
    public static SpriteRegion logoPanel, smallIcon, thinBar;
    public static SpriteRegion levelCardOne, levelCardTwo, levelCardThree;
    public static SpriteRegion largePanel, popupPanel, backdrop, pixelSwatch, boardPanel, messagePanel;
    public static SpriteRegion firstRowIcon, secondRowIcon, thirdRowIcon, fourthRowIcon, fifthRowIcon;
    public static SpriteRegion lineSegmentFirst, lineSegmentSecond, lineSegmentThird, lineSegmentFourth;
    public static SpriteRegion starBadge;
    /**
     * Allocated with six slots in initLayout, but only indices 0 to 2 are filled there, so indices
     * 3 to 5 stay null.
     */
    public static SpriteRegion[] optionMarks;
    public static SpriteRegion characterPortrait, wideButtonUpper, wideButtonLower;
    public static SpriteRegion bombIcon, closeIcon, captionBar, smallTag, titleStrip;
    public static SpriteRegion bigButtonLeft, bigButtonRight, mediumIcon, bulletIcon, roundIcon;
    public static SpriteRegion topCardLeft, topCardCenter, topCardRight, characterCard, coinIcon;
    public static SpriteRegion menuButtonUpper, menuButtonLower, trophyIcon;
    public static SpriteRegion smallToggleLeft, smallToggleRight, pieceShadow, largeBadge;
    public static SpriteRegion progressSegment, scorePip, scoreFrame, markerPip;
    public static SpriteRegion cardSlotTop, cardSlotBottom, squareIcon, resumeIcon;
    public static SpriteRegion listRowTop, listRowSecond, listRowThird, listRowFourth, listRowBottom;
    public static SpriteRegion actionButton;
    public static SpriteRegion sideRowFirst, sideRowSecond, sideRowThird, sideRowFourth, sideRowFifth;
    public static SpriteRegion confirmButton, leftTile, rightTile, dialogPanel, headerStrip;

    /**
     * Chosen from two glyph tables in initLayout, depending on whether assetScale is 1.0f.
     */
    public static BitmapFont fontGlyphsLarge, fontGlyphsSmall;
    public static MusicTrack menuMusic;
    public static SoundEffect prePauseSound, bellSound, stoneSound, nooSound, marblesSound;
    public static SoundEffect distSound, ohShotSound, goodShotSound, explosionSound, airCutSound;
    /**
     * Set only in loadLoadingScreen; it stays null until that method has run.
     */
    public static GameContext gameContext;
    /**
     * Boxed flag that is FALSE from class load and becomes TRUE only as the last step of load, so
     * a load that throws midway leaves it FALSE.
     */
    public static Boolean assetsLoaded;

    /**
     * Appended to the main atlas file name; "small" selects the half-size image and is set only
     * alongside assetScale = 0.5f.
     */
    static String itemsSuffix;
    /**
     * Appended to the hands and blast file names; it is set to "small" whenever backdropScale is
     * halved.
     */
    static String sizeSuffix;
    /**
     * Only ever 1.0f or 0.5f; it multiplies every itemsTexture coordinate and picks the font glyph
     * tables.
     */
    static float assetScale;
    /**
     * Only ever 1.0f or 0.5f; it multiplies the handsTexture and blastTexture coordinates, and it
     * can be 0.5f while assetScale stays 1.0f.
     */
    static float backdropScale;

    static {
        assetsLoaded = Boolean.FALSE;
        itemsSuffix = "";
        sizeSuffix = "";
        assetScale = 1.0f;
        backdropScale = 1.0f;
    }

    /**
     * Cuts the blast sheet as a grid of 128-pixel cells, eight per row, read row by row: five full
     * rows and a last row of six, 46 frames in all. Every coordinate is multiplied by
     * backdropScale, so at 0.5f the 11th frame at (256, 128) becomes (128, 64) with a 64-pixel
     * size. blastTexture must already be assigned by load.
     */
    public static void buildSpriteRegions() {
        blastAnimation = new SpriteAnimation(0.03f,
                new SpriteRegion(blastTexture, backdropScale * 0.0f, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 128.0f, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 256.0f, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 384.0f, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 512.0f, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 640.0f, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 768.0f, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 896.0f, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 0.0f, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 640.0f, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 768.0f, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 896.0f, backdropScale * 128.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 0.0f, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 128.0f, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 256.0f, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 384.0f, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 512.0f, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 640.0f, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 768.0f, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 896.0f, backdropScale * 256.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 0.0f, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 128.0f, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 256.0f, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 384.0f, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 512.0f, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 640.0f, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 768.0f, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 896.0f, backdropScale * 384.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 0.0f, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 128.0f, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 256.0f, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 384.0f, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 512.0f, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 640.0f, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 768.0f, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 896.0f, backdropScale * 512.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 0.0f, backdropScale * 640.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 128.0f, backdropScale * 640.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 256.0f, backdropScale * 640.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 384.0f, backdropScale * 640.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 512.0f, backdropScale * 640.0f, backdropScale * 128.0f, backdropScale * 128.0f),
                new SpriteRegion(blastTexture, backdropScale * 640.0f, backdropScale * 640.0f, backdropScale * 128.0f, backdropScale * 128.0f));
    }

    /**
     * Requires load to have run, because it calls refresh on each texture and builds regions from
     * them; the context argument is not used. Calling it again replaces all regions and the
     * optionMarks array.
     */
    public static void initLayout(GameContext context) {
        // A fresh array on each call, so regions held from an earlier call are not reused.
        optionMarks = new SpriteRegion[6];
        itemsTexture.refresh(1);
        stapuItemsTexture.refresh(1);
        handsTexture.refresh(1);
        blastTexture.refresh(1);
        // Runs after the refresh calls so the blast frames are cut from the refreshed texture.
        buildSpriteRegions();
        // itemsTexture regions scale every component, so at assetScale 0.5f longBarTop becomes x
        // 272, y 367, width 234, height 34 on the half-size atlas.
        longBarTop = new SpriteRegion(itemsTexture, assetScale * 544.0f, 734.0f * assetScale, 468.0f * assetScale, 68.0f * assetScale);
        longBarMiddle = new SpriteRegion(itemsTexture, assetScale * 544.0f, assetScale * 814.0f, assetScale * 466.0f, assetScale * 66.0f);
        longBarBottom = new SpriteRegion(itemsTexture, 768.0f * assetScale, 1060.0f * assetScale, 466.0f * assetScale, 66.0f * assetScale);
        headerPanel = new SpriteRegion(itemsTexture, assetScale * 680.0f, assetScale * 2.0f, assetScale * 474.0f, assetScale * 134.0f);
        bannerPanel = new SpriteRegion(itemsTexture, assetScale * 546.0f, assetScale * 590.0f, assetScale * 470.0f, assetScale * 134.0f);
        // stapuItemsTexture regions take raw pixel values because the same stapuitems.png is
        // loaded at every scale.
        smallTab = new SpriteRegion(stapuItemsTexture, 874.0f, 546.0f, 128.0f, 68.0f);
        verticalStrip = new SpriteRegion(stapuItemsTexture, 820.0f, 810.0f, 50.0f, 188.0f);
        roundBadge = new SpriteRegion(stapuItemsTexture, 612.0f, 810.0f, 154.0f, 154.0f);
        dotIcon = new SpriteRegion(itemsTexture, assetScale * 778.0f, assetScale * 1290.0f, assetScale * 28.0f, assetScale * 28.0f);
        shortLabel = new SpriteRegion(stapuItemsTexture, 620.0f, 766.0f, 60.0f, 26.0f);
        miniLabel = new SpriteRegion(stapuItemsTexture, 620.0f, 980.0f, 48.0f, 24.0f);
        squarePanel = new SpriteRegion(itemsTexture, assetScale * 1210.0f, assetScale * 40.0f, assetScale * 276.0f, assetScale * 272.0f);
        panelButtonTop = new SpriteRegion(itemsTexture, assetScale * 1210.0f, assetScale * 330.0f, assetScale * 272.0f, assetScale * 64.0f);
        panelButtonBottom = new SpriteRegion(itemsTexture, assetScale * 1210.0f, assetScale * 400.0f, assetScale * 272.0f, assetScale * 64.0f);
        cornerButton = new SpriteRegion(itemsTexture, assetScale * 1650.0f, assetScale * 900.0f, assetScale * 150.0f, assetScale * 150.0f);
        logoPanel = new SpriteRegion(itemsTexture, assetScale * 40.0f, assetScale * 1546.0f, assetScale * 400.0f, assetScale * 226.0f);
        smallIcon = new SpriteRegion(itemsTexture, assetScale * 56.0f, assetScale * 482.0f, assetScale * 40.0f, assetScale * 40.0f);
        thinBar = new SpriteRegion(stapuItemsTexture, 412.0f, 988.0f, 270.0f, 26.0f);
        levelCardOne = new SpriteRegion(stapuItemsTexture, 490.0f, 175.0f, 150.0f, 150.0f);
        levelCardTwo = new SpriteRegion(stapuItemsTexture, 650.0f, 175.0f, 150.0f, 150.0f);
        levelCardThree = new SpriteRegion(stapuItemsTexture, 810.0f, 175.0f, 150.0f, 150.0f);
        largePanel = new SpriteRegion(itemsTexture, assetScale * 32.0f, assetScale * 1266.0f, assetScale * 710.0f, assetScale * 238.0f);
        popupPanel = new SpriteRegion(itemsTexture, assetScale * 1522.0f, assetScale * 644.0f, assetScale * 396.0f, assetScale * 192.0f);
        backdrop = new SpriteRegion(stapuItemsTexture, 2.0f, 2.0f, 476.0f, 714.0f);
        pixelSwatch = new SpriteRegion(stapuItemsTexture, 4.0f, 4.0f, 20.0f, 20.0f);
        boardPanel = new SpriteRegion(itemsTexture, assetScale * 1312.0f, assetScale * 0.0f, assetScale * 720.0f, assetScale * 660.0f);
        messagePanel = new SpriteRegion(itemsTexture, assetScale * 14.0f, assetScale * 964.0f, assetScale * 484.0f, assetScale * 186.0f);
        firstRowIcon = new SpriteRegion(itemsTexture, assetScale * 1450.0f, assetScale * 680.0f, assetScale * 146.0f, assetScale * 146.0f);
        secondRowIcon = new SpriteRegion(itemsTexture, assetScale * 1606.0f, assetScale * 680.0f, assetScale * 152.0f, assetScale * 152.0f);
        thirdRowIcon = new SpriteRegion(itemsTexture, assetScale * 1768.0f, assetScale * 680.0f, assetScale * 118.0f, assetScale * 118.0f);
        fourthRowIcon = new SpriteRegion(itemsTexture, assetScale * 1892.0f, assetScale * 680.0f, assetScale * 150.0f, assetScale * 122.0f);
        fifthRowIcon = new SpriteRegion(itemsTexture, assetScale * 1914.0f, assetScale * 824.0f, assetScale * 100.0f, assetScale * 144.0f);
        lineSegmentFirst = new SpriteRegion(stapuItemsTexture, 96.0f, 1015.0f, 46.0f, 2.0f);
        lineSegmentThird = new SpriteRegion(stapuItemsTexture, 202.0f, 1015.0f, 46.0f, 2.0f);
        lineSegmentSecond = new SpriteRegion(stapuItemsTexture, 154.0f, 1015.0f, 46.0f, 2.0f);
        lineSegmentFourth = new SpriteRegion(stapuItemsTexture, 254.0f, 1015.0f, 46.0f, 2.0f);
        starBadge = new SpriteRegion(itemsTexture, assetScale * 1418.0f, assetScale * 974.0f, assetScale * 47.0f, assetScale * 47.0f);
        // Three marks stacked in one column at x 890, each 47 pixels square.
        optionMarks[0] = new SpriteRegion(stapuItemsTexture, 890.0f, 350.0f, 47.0f, 47.0f);
        optionMarks[1] = new SpriteRegion(stapuItemsTexture, 890.0f, 416.0f, 47.0f, 47.0f);
        optionMarks[2] = new SpriteRegion(stapuItemsTexture, 890.0f, 476.0f, 47.0f, 47.0f);
        characterPortrait = new SpriteRegion(stapuItemsTexture, 310.0f, 800.0f, 150.0f, 151.0f);
        wideButtonUpper = new SpriteRegion(stapuItemsTexture, 486.0f, 556.0f, 376.0f, 92.0f);
        wideButtonLower = new SpriteRegion(stapuItemsTexture, 486.0f, 654.0f, 376.0f, 92.0f);
        bombIcon = new SpriteRegion(itemsTexture, assetScale * 340.0f, assetScale * 134.0f, assetScale * 48.0f, assetScale * 34.0f);
        closeIcon = new SpriteRegion(itemsTexture, assetScale * 1488.0f, assetScale * 972.0f, assetScale * 40.0f, assetScale * 44.0f);
        captionBar = new SpriteRegion(itemsTexture, assetScale * 854.0f, assetScale * 944.0f, assetScale * 368.0f, assetScale * 90.0f);
        smallTag = new SpriteRegion(itemsTexture, assetScale * 342.0f, assetScale * 316.0f, assetScale * 122.0f, assetScale * 32.0f);
        titleStrip = new SpriteRegion(itemsTexture, assetScale * 6.0f, assetScale * 1000.0f, assetScale * 620.0f, assetScale * 90.0f);
        bigButtonLeft = new SpriteRegion(itemsTexture, assetScale * 1050.0f, assetScale * 706.0f, assetScale * 180.0f, assetScale * 180.0f);
        bigButtonRight = new SpriteRegion(itemsTexture, assetScale * 1246.0f, assetScale * 706.0f, assetScale * 180.0f, assetScale * 180.0f);
        mediumIcon = new SpriteRegion(itemsTexture, assetScale * 350.0f, assetScale * 358.0f, assetScale * 106.0f, assetScale * 106.0f);
        bulletIcon = new SpriteRegion(itemsTexture, assetScale * 106.0f, assetScale * 1976.0f, assetScale * 56.0f, assetScale * 56.0f);
        roundIcon = new SpriteRegion(itemsTexture, assetScale * 1558.0f, assetScale * 972.0f, assetScale * 52.0f, assetScale * 52.0f);
        topCardLeft = new SpriteRegion(stapuItemsTexture, 490.0f, 4.0f, 162.0f, 152.0f);
        topCardCenter = new SpriteRegion(stapuItemsTexture, 650.0f, 4.0f, 162.0f, 152.0f);
        topCardRight = new SpriteRegion(stapuItemsTexture, 810.0f, 4.0f, 162.0f, 152.0f);
        characterCard = new SpriteRegion(stapuItemsTexture, 4.0f, 722.0f, 236.0f, 272.0f);
        coinIcon = new SpriteRegion(stapuItemsTexture, 422.0f, 728.0f, 56.0f, 56.0f);
        menuButtonUpper = new SpriteRegion(stapuItemsTexture, 486.0f, 346.0f, 378.0f, 96.0f);
        menuButtonLower = new SpriteRegion(stapuItemsTexture, 486.0f, 450.0f, 378.0f, 96.0f);
        trophyIcon = new SpriteRegion(stapuItemsTexture, 880.0f, 628.0f, 100.0f, 130.0f);
        smallToggleLeft = new SpriteRegion(stapuItemsTexture, 886.0f, 952.0f, 42.0f, 42.0f);
        smallToggleRight = new SpriteRegion(stapuItemsTexture, 952.0f, 952.0f, 42.0f, 42.0f);
        pieceShadow = new SpriteRegion(stapuItemsTexture, 490.0f, 760.0f, 104.0f, 102.0f);
        largeBadge = new SpriteRegion(stapuItemsTexture, 890.0f, 794.0f, 120.0f, 120.0f);
        progressSegment = new SpriteRegion(stapuItemsTexture, 326.0f, 1000.0f, 70.0f, 10.0f);
        scorePip = new SpriteRegion(itemsTexture, assetScale * 1238.0f, assetScale * 1020.0f, assetScale * 10.0f, assetScale * 10.0f);
        scoreFrame = new SpriteRegion(itemsTexture, assetScale * 1234.0f, assetScale * 950.0f, assetScale * 74.0f, assetScale * 62.0f);
        markerPip = new SpriteRegion(stapuItemsTexture, 484.0f, 798.0f, 10.0f, 10.0f);
        // Five frames, each 888 by 540 before scaling, taken from two columns of the hands sheet.
        // Zero offsets are left unmultiplied because they stay zero at either scale. The fourth
        // and fifth frames start at different x offsets, 1036 and 1076.
        handsAnimation = new SpriteAnimation(1.0f,
                new SpriteRegion(handsTexture, 0.0f, 0.0f, backdropScale * 888.0f, backdropScale * 540.0f),
                new SpriteRegion(handsTexture, 0.0f, backdropScale * 692.0f, backdropScale * 888.0f, backdropScale * 540.0f),
                new SpriteRegion(handsTexture, 0.0f, backdropScale * 1352.0f, backdropScale * 888.0f, backdropScale * 540.0f),
                new SpriteRegion(handsTexture, backdropScale * 1036.0f, 0.0f, backdropScale * 888.0f, backdropScale * 540.0f),
                new SpriteRegion(handsTexture, backdropScale * 1076.0f, backdropScale * 692.0f, backdropScale * 888.0f, backdropScale * 540.0f));
        cardSlotTop = new SpriteRegion(itemsTexture, assetScale * 46.0f, assetScale * 46.0f, assetScale * 170.0f, assetScale * 192.0f);
        cardSlotBottom = new SpriteRegion(itemsTexture, assetScale * 46.0f, assetScale * 270.0f, assetScale * 170.0f, assetScale * 192.0f);
        squareIcon = new SpriteRegion(itemsTexture, assetScale * 526.0f, assetScale * 250.0f, assetScale * 110.0f, assetScale * 110.0f);
        resumeIcon = new SpriteRegion(itemsTexture, assetScale * 528.0f, assetScale * 378.0f, assetScale * 94.0f, assetScale * 120.0f);
        listRowSecond = new SpriteRegion(itemsTexture, assetScale * 676.0f, assetScale * 272.0f, assetScale * 334.0f, assetScale * 62.0f);
        listRowThird = new SpriteRegion(itemsTexture, assetScale * 676.0f, assetScale * 350.0f, assetScale * 334.0f, assetScale * 62.0f);
        listRowFourth = new SpriteRegion(itemsTexture, assetScale * 676.0f, assetScale * 428.0f, assetScale * 334.0f, assetScale * 62.0f);
        listRowBottom = new SpriteRegion(itemsTexture, assetScale * 676.0f, assetScale * 504.0f, assetScale * 334.0f, assetScale * 62.0f);
        actionButton = new SpriteRegion(itemsTexture, assetScale * 1660.0f, assetScale * 1016.0f, assetScale * 362.0f, assetScale * 92.0f);
        listRowTop = new SpriteRegion(itemsTexture, assetScale * 676.0f, assetScale * 208.0f, assetScale * 334.0f, assetScale * 62.0f);
        sideRowFourth = new SpriteRegion(itemsTexture, assetScale * 1510.0f, assetScale * 264.0f, assetScale * 326.0f, assetScale * 58.0f);
        sideRowFifth = new SpriteRegion(itemsTexture, assetScale * 1510.0f, assetScale * 338.0f, assetScale * 326.0f, assetScale * 58.0f);
        sideRowFirst = new SpriteRegion(itemsTexture, assetScale * 1510.0f, assetScale * 42.0f, assetScale * 326.0f, assetScale * 58.0f);
        sideRowSecond = new SpriteRegion(itemsTexture, assetScale * 1510.0f, assetScale * 106.0f, assetScale * 326.0f, assetScale * 58.0f);
        sideRowThird = new SpriteRegion(itemsTexture, assetScale * 1510.0f, assetScale * 186.0f, assetScale * 326.0f, assetScale * 58.0f);
        confirmButton = new SpriteRegion(itemsTexture, assetScale * 1656.0f, assetScale * 690.0f, assetScale * 376.0f, assetScale * 94.0f);
        leftTile = new SpriteRegion(itemsTexture, assetScale * 60.0f, assetScale * 646.0f, assetScale * 150.0f, assetScale * 150.0f);
        rightTile = new SpriteRegion(itemsTexture, assetScale * 240.0f, assetScale * 646.0f, assetScale * 150.0f, assetScale * 150.0f);
        dialogPanel = new SpriteRegion(itemsTexture, assetScale * 34.0f, assetScale * 1182.0f, assetScale * 436.0f, assetScale * 320.0f);
        headerStrip = new SpriteRegion(itemsTexture, assetScale * 330.0f, assetScale * 4.0f, assetScale * 330.0f, assetScale * 60.0f);
        // Font glyph tables differ between the full-size and half-size atlases
        BitmapFont font;
        // The exact float comparison holds because assetScale is only ever assigned the literals
        // 1.0f and 0.5f. The half-size tables are the full-size values halved, with odd values
        // rounded: 95 becomes 48 and 57 becomes 28.
        if (assetScale == 1.0f) {
            fontGlyphsLarge = new BitmapFont(itemsTexture, 772, 1552, 21, 60, 95);
            font = new BitmapFont(itemsTexture, 1280, 1246, 21, 36, 57);
        } else {
            fontGlyphsLarge = new BitmapFont(itemsTexture, 386, 776, 21, 30, 48);
            font = new BitmapFont(itemsTexture, 640, 623, 21, 18, 28);
        }
        // The small font is built into a local in either branch and published here once.
        fontGlyphsSmall = font;
    }

    // Chooses the half-size assets on devices with little heap memory
    public static void adjustForMemory(GameContext context) {
        // If loadLoadingScreen already switched everything to half size, the memory check cannot
        // lower it further, so it is skipped.
        if (assetScale != 1.0f) {
            return;
        }
        // ActivityManager.getMemoryClass returns the approximate per-app heap limit in megabytes;
        // the service is looked up through MainActivity.instance rather than the context argument.
        int memoryClass = ((ActivityManager) MainActivity.instance.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Saved for other code to read, even when the method then returns without changing any
        // scale.
        GameState.memoryClass = memoryClass;
        // A class of 32 to 63 halves only the hands and blast sheets and keeps the full main
        // atlas. For example, 48 sets backdropScale to 0.5f and sizeSuffix to "small" while
        // myitems.png stays full size.
        if (memoryClass < 64 && memoryClass >= 32) {
            backdropScale = 0.5f;
        } else {
            if (memoryClass >= 32) {
                // A class of 64 or more keeps every asset at full size and leaves both suffixes
                // empty.
                return;
            }
            // Below 32, for example 24, both scales drop to 0.5f and both suffixes become "small".
            backdropScale = 0.5f;
            assetScale = 0.5f;
            itemsSuffix = "small";
        }
        // Reached from both halving branches, so the hands and blast files switch to their small
        // versions whenever backdropScale is 0.5f.
        sizeSuffix = "small";
    }

    public static void load(GameContext context) {
        // Must run first, because the file names built below read itemsSuffix and sizeSuffix.
        adjustForMemory(context);
        // With the suffix set, the name becomes "myitemssmall.png"; otherwise it is "myitems.png".
        itemsTexture = new ImageTexture(context, "myitems" + itemsSuffix + ".png", 1, 1);
        itemsTexture.load();
        stapuItemsTexture = new ImageTexture(context, "stapuitems.png", 1, 1);
        stapuItemsTexture.load();
        handsTexture = new ImageTexture(context, "handsfinal" + sizeSuffix + ".png", 1, 1);
        handsTexture.load();
        blastTexture = new ImageTexture(context, "blast" + sizeSuffix + ".png", 1, 1);
        blastTexture.load();
        // The music track loops at 0.9 volume.
        menuMusic = context.getAudio().newMusic("music.ogg");
        menuMusic.setLooping(true);
        menuMusic.setVolume(0.9f);
        // Creates a new bell sound and replaces the one loadLoadingScreen created earlier.
        bellSound = context.getAudio().newSound("bell.ogg", 4);
        prePauseSound = context.getAudio().newSound("pretap.ogg", 1);
        stoneSound = context.getAudio().newSound("stone.ogg", 1);
        nooSound = context.getAudio().newSound("noo.ogg", 4);
        marblesSound = context.getAudio().newSound("marbles.ogg", 1);
        ohShotSound = context.getAudio().newSound("ohshot.ogg", 2);
        goodShotSound = context.getAudio().newSound("goodshot.ogg", 2);
        distSound = context.getAudio().newSound("dist.ogg", 2);
        airCutSound = context.getAudio().newSound("aircut.ogg", 4);
        explosionSound = context.getAudio().newSound("explosion.ogg", 3);
        // Set only after every texture and sound has been created, so other code can rely on the
        // flag meaning everything is loaded.
        assetsLoaded = Boolean.TRUE;
    }

    /**
     * Plays at full volume 1.0f, but only while GameState.sfxEnabled is true; otherwise the call
     * does nothing.
     */
    public static void playSfx(SoundEffect sound) {
        if (GameState.sfxEnabled) {
            sound.play(1.0f);
        }
    }

    /**
     * Same gate on GameState.sfxEnabled as playSfx, with the caller's volume passed through
     * unchanged.
     */
    public static void playSfxVolume(SoundEffect sound, float volume) {
        if (GameState.sfxEnabled) {
            sound.play(volume);
        }
    }

    /**
     * Must run before load: it may set both scales to 0.5f here, and adjustForMemory then returns
     * early. It also stores the context in gameContext and loads the bell sound so it is usable
     * during loading.
     */
    public static void loadLoadingScreen(GameContext context) {
        bellSound = context.getAudio().newSound("bell.ogg", 4);
        gameContext = context;
        // One-element array reused as the output buffer for both glGetIntegerv queries.
        int[] values = new int[1];
        try {
            context.getGraphics().getGL().glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, values, 0);
        } catch (Exception e) {
            // If the query throws, 2048 is assumed, which falls through to the texture-unit check.
            values[0] = 2048;
        }
        // A maximum texture size above 2048, for example 4096, keeps full-size assets regardless
        // of unit count. At 2048 or less, the unit count decides.
        if (values[0] <= 2048) {
            try {
                context.getGraphics().getGL().glGetIntegerv(GL10.GL_MAX_TEXTURE_UNITS, values, 0);
            } catch (Exception e) {
                // If this query throws, 4 is assumed, which then selects half size. So a device
                // where both queries throw ends up on the small assets.
                values[0] = 4;
            }
            // For example, a maximum size of 2048 with 2 units halves both scales and sets both
            // suffixes to "small".
            if (values[0] <= 4) {
                backdropScale = 0.5f;
                assetScale = 0.5f;
                itemsSuffix = "small";
                sizeSuffix = "small";
            }
        }
        // The loading atlas has a fixed file name and unscaled regions, so the scale chosen above
        // does not affect it.
        loadingTexture = new ImageTexture(context, "lsitems.png", 1, 1);
        loadingTexture.load();
        loadingIcon = new SpriteRegion(loadingTexture, 10.0f, 262.0f, 56.0f, 56.0f);
        loadingDot = new SpriteRegion(loadingTexture, 100.0f, 266.0f, 40.0f, 40.0f);
        loadingLogo = new SpriteRegion(loadingTexture, 48.0f, 12.0f, 400.0f, 226.0f);
    }

    /**
     * Relies on load having created menuMusic and the four main textures, and on loadLoadingScreen
     * having created loadingTexture; otherwise these calls dereference null fields.
     */
    public static void reload() {
        // The music restarts only when the music setting is on; the textures are refreshed in
        // either case.
        if (GameState.musicEnabled) {
            menuMusic.play();
        }
        itemsTexture.refresh(1);
        stapuItemsTexture.refresh(1);
        handsTexture.refresh(1);
        blastTexture.refresh(1);
        // loadingTexture is refreshed here as well, although initLayout does not refresh it.
        loadingTexture.refresh(1);
    }
}
