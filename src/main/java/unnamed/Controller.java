package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.ButtonBar;
import Core.GameCanvas;

/**
 * Screen 9, "other games". The game list comes from the score server (/highscore/?ctrl=games: a
 * line "title#SMS text", then one game a line "id#name#text") and shows in a view that keys and
 * drags scroll; the icons follow one by one (?ctrl=icon&id=ID). A picked game becomes
 * list.animation, and its page sends "SMS text + id" to the subscriber number typed in.
 */
public final class Controller extends Core.BaseScreen {

    Tooltip tooltip = new Tooltip(this);
    Core.TextField subscriber = new Core.TextField("", 12, 3);
    private int panelColor = 0xfff4c0;
    private HttpRequest http;
    private ImageSet list;
    private Viewport view;
    /**
     * Cleared once the list reply arrives, whether it failed or not.
     */
    private boolean loading = true;
    /**
     * Index of the next icon to request. It counts up to the number of games.
     */
    private int nextIcon;
    /**
     * The pointer y at press, compared at release to tell a tap from a drag.
     */
    private int pressY;
    private Image backIcon;
    private Image sendIcon;

    public final void loadResources() {
        try {
            backIcon = Image.createImage("/bt_cancel.png");
            sendIcon = Image.createImage("/bt_check.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        list = new ImageSet(this);
        http = new HttpRequest(this);
        // layout runs before any list exists, so view is still null and only the field and tooltip
        // are placed.
        layout();
        // Request id 0 fetches the list. Its reply reaches handleResult through onResponse.
        http.request(0, (short) 0, "/?ctrl=games");
    }

    public final void releaseResources() {
        http.clearRequests();
        list.release();
        backIcon = null;
        sendIcon = null;
    }

    public final void layout() {
        // The list fills the screen between the title and the two 50 px soft-key zones.
        if (view != null) {
            // On a 240x320 screen the view is 240 px wide and 240 px high, starting at y 30.
            view.setViewport(0, 30, width, height - 80);
        }
        // The number field sits at y 96, 20 px in from each side.
        subscriber.setBounds(20, 96, width - 40, 25, 0x0066cc);
        tooltip.layout();
    }

    public final void registerButtons() {
        // Two 60x50 regions in the bottom corners, under the back and send icons. handleCommand
        // turns them into keys 19 and 20.
        ButtonBar.addButton(-10, 0, GameCanvas.height - 50, 60, 50);
        ButtonBar.addButton(-11, GameCanvas.width - 60, GameCanvas.height - 50, 60, 50);
    }

    public final void update() {
        tooltip.tick();
        subscriber.update();
        if (view != null) {
            view.smoothToTarget();
        }
        // One icon at a time, each once the queue is empty, so a failed icon does not stop the rest.
        if (nextIcon < ImageSet.getCount(list) && HttpRequest.getUrls(http)[0].length() == 0) {
            // The request id is the row index, so each icon lands in list.images at its row. The
            // icon is fetched by the game id.
            http.requestUrl((short) nextIcon, "http://" + HighScoreScreen.host + "/highscore/?ctrl=icon&id=" + ImageSet.getFramePaths(list)[nextIcon]);
            nextIcon++;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        // A non-null animation means a game's page is open instead of the list.
        AnimationState game = list.animation;
        if (game == null) {
            drawLabel(g, list.title, width >> 1, 6, 2);
            if (loading) {
                drawText(g, "\u0110ang t\u1ea3i...", width >> 1, height >> 1, 2);
            }
            if (view != null) {
                view.applyClip(g);
                for (int i = 0; i < ImageSet.getCount(list); i++) {
                    // Rows are 55 px apart from the view's scrolled top. Only rows overlapping the
                    // view are drawn.
                    int rowY = view.getScreenY() + i * 55;
                    if (view.overlapsView(rowY, 55)) {
                        drawPanel(this, g, 4, rowY + 2, width - 8, 51, i == list.currentIndex ? 0xffcc66 : 0xeeeeee, 10, 10, 6, 6, 0, 0, 0, 0, true);
                        if (list.images[i] != null) {
                            // Anchor 20 is TOP | LEFT.
                            g.drawImage(list.images[i], 10, rowY + 9, 20);
                        }
                        drawText(this, g, ImageSet.getFrameNames(list)[i], 58, rowY + 6, 0, 0x0066cc);
                        String[] lines = GameCanvas.instance.font.wrapText(ImageSet.getFrameTexts(list)[i], width - 70);
                        // At most two wrapped lines of each game's text fit in a row.
                        for (int j = 0; j < lines.length && j < 2; j++) {
                            drawText(this, g, lines[j], 58, rowY + 22 + j * 14, 0, 0x333333);
                        }
                    }
                }
                // The clip is reset so the icons and tooltip below can draw outside the list.
                g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            }
        } else {
            drawLabel(g, game.label, width >> 1, 6, 2);
            if (list.images[list.currentIndex] != null) {
                g.drawImage(list.images[list.currentIndex], 20, 30, 20);
            }
            drawText(this, g, "S\u1ed1 thu\u00ea bao nh\u1eadn game:", 20, 78, 0, 0x333333);
            subscriber.paint(g);
            String[] lines = AnimationState.getLines(game);
            for (int i = 0; i < lines.length; i++) {
                drawText(this, g, lines[i], 20, 130 + i * 16, 0, 0x333333);
            }
        }
        // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, placing the icons over the -10
        // and -11 regions.
        g.drawImage(backIcon, 0, GameCanvas.height, 36);
        g.drawImage(sendIcon, GameCanvas.width, GameCanvas.height, 40);
        tooltip.paint(g);
    }

    public final void handleKey(int key) {
        if (list.animation != null) {
            // On a game's page keys type the number; back with it empty returns to the list.
            if (key == 19 || key == 17 && subscriber.getText().length() == 0) {
                list.animation = null;
            } else if (key == 20) {
                send();
            } else {
                subscriber.keyPressed(key);
            }
            return;
        }
        switch (key) {
            case 17:
            case 19:
                goTo((short) 1);
                ((MainMenuScreen) GameCanvas.instance.currentScreen).loadMainMenu();
                MainMenuScreen.state = 2;
                return;
            case 12:
                // The view steps by one 55 px row, so one step shows a row that just left the top.
                if (list.currentIndex > 0) {
                    list.currentIndex--;
                    // The row's top lies above the view when targetY + index * 55 is below 0.
                    if (view.targetY + list.currentIndex * 55 < 0) {
                        view.panForward();
                    }
                }
                return;
            case 13:
                if (list.currentIndex < ImageSet.getCount(list) - 1) {
                    list.currentIndex++;
                    // The row's bottom has passed the view's height. With height 320 the view is
                    // 240 px high, so moving to row 4 (bottom 275) from targetY 0 pans.
                    if (view.targetY + (list.currentIndex + 1) * 55 > height - 80) {
                        view.panBack();
                    }
                }
                return;
            case 18:
            case 20:
                // Fire and the right soft key open the highlighted game.
                pick(list.currentIndex);
                return;
            default:
                return;
        }
    }

    public final void handleCommand(int id, int x, int y) {
        if (id == -10) {
            // The corner regions act as the soft keys, so taps and keys share one path.
            handleKey(19);
        } else if (id == -11) {
            handleKey(20);
        }
    }

    public final void onPointerPressed(int pointerId, int x, int y) {
        pressY = y;
        // Drags scroll the list only. On a game's page they do nothing.
        if (list.animation == null && view != null) {
            view.beginDrag(x, y);
        }
    }

    public final void onPointerDragged(int pointerId, int x, int y) {
        if (list.animation == null && view != null) {
            view.onDrag(x, y);
        }
    }

    public final void onPointerReleased(int pointerId, int x, int y) {
        if (list.animation != null) {
            // On a game's page, a tap on the field opens the text editor.
            subscriber.pointerReleased(x, y);
            return;
        }
        // A tap that hardly moved picks the row under it.
        if (view != null && view.touchActive && Math.abs(y - pressY) < 6 && view.toContentY(y) >= 0) {
            // Content y divided by 55 gives the row, so content y 120 is row 2.
            pick(view.toContentY(y) / 55);
        }
    }

    private void pick(int index) {
        // An index out of range is ignored, as every index is when the list is empty.
        if (index < 0 || index >= ImageSet.getCount(list)) {
            return;
        }
        list.currentIndex = index;
        AnimationState game = new AnimationState(this);
        game.label = ImageSet.getFrameNames(list)[index];
        // The SMS text is the list's text followed directly by the game id, with no separator.
        game.extraInfo = list.text + ImageSet.getFramePaths(list)[index];
        // Wrapped 40 px narrower than the screen to match the 20 px margins used when painting.
        AnimationState.setLines(game, GameCanvas.instance.font.wrapText(ImageSet.getFrameTexts(list)[index], width - 40));
        list.animation = game;
        // Makes the field show its blinking cursor.
        subscriber.active = true;
    }

    private void send() {
        // An empty number after trimming shows a tooltip and sends nothing.
        final String number = subscriber.getText().trim();
        if (number.length() == 0) {
            tooltip.show("Nh\u1eadp s\u1ed1 thu\u00ea bao!");
            return;
        }
        System.out.println("SMS " + number + ": " + list.animation.extraInfo);
        // Both outcomes run later on the SMS thread, under the canvas lock. number is final so the
        // failure text can name it.
        Core.Platform.sendMessage(list.animation.extraInfo, number, new SendSuccessListener(this), new Core.Callback() {
            public void invoke() {
                tooltip.show("G\u1eedi \u1ee9ng d\u1ee5ng \u0111\u1ebfn thu\u00ea bao " + number + " kh\u00f4ng th\u00e0nh c\u00f4ng.");
            }
        });
    }

    /**
     * A box with corner arcs a x b, filled with color when fill is set, framed in a darker tone,
     * with a light inner line of arcs c x d. When i > 0 a tail hangs from the bottom edge between
     * x + e and x + e + h2, its tip i below at x + f.
     */
    static void drawPanel(Controller owner, Graphics g, int x, int y, int width, int height, int color,
            int a, int b, int c, int d, int e, int f, int h2, int i, boolean fill) {
        g.setColor(color);
        if (fill) {
            g.fillRoundRect(x, y, width, height, a, b);
            if (i > 0) {
                // The tail starts one pixel up, on the last filled row, so it joins the box
                // without a gap.
                g.fillTriangle(x + e, y + height - 1, x + e + h2, y + height - 1, x + f, y + height + i);
            }
        }
        // Halving each channel darkens the frame, and the mask stops a bit spilling into the next
        // channel. For example, 0xffcc66 gives 0x7f6633 and 0xeeeeee gives 0x777777.
        g.setColor(color >> 1 & 0x7f7f7f);
        g.drawRoundRect(x, y, width, height, a, b);
        if (i > 0) {
            g.drawLine(x + e, y + height, x + f, y + height + i);
            g.drawLine(x + e + h2, y + height, x + f, y + height + i);
        }
        g.setColor(0xffffff);
        // The inner white line is inset 2 px on every side.
        g.drawRoundRect(x + 2, y + 2, width - 4, height - 4, c, d);
    }

    static int panelColor(Controller owner) {
        return owner.panelColor;
    }

    /** align: 0 left, 1 right, anything else centred; y is the top of the text. */
    static void drawText(Controller owner, Graphics g, String text, int x, int y, int align, int color) {
        g.setFont(GameCanvas.instance.font.font);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER));
    }

    void onResponse(short id, String body) {
        handleResult(id, body);
    }

    void onResponse(short id, byte[] data) {
        // Holds the canvas lock, so the image is stored between ticks and paints, never during
        // one.
        synchronized (GameCanvas.instance) {
            try {
                // id is the row the icon was requested for. A broken image is logged and the row
                // stays without an icon.
                list.images[id] = Image.createImage(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The game list, or null when the request failed (the tooltip shows why). A reply starting
     * with "R:" is a message from the server.
     */
    void handleResult(short id, String body) {
        synchronized (GameCanvas.instance) {
            // Loading ends on any reply, so the loading text goes away even when the list failed.
            loading = false;
            if (body == null) {
                return;
            }
            // A server message stays up and no list is built.
            if (body.startsWith("R:")) {
                tooltip.showPersistent(body.substring(2));
                return;
            }
            try {
                String[] lines = Viewport.split(body.trim(), "\n");
                String[] head = Viewport.split(lines[0].trim(), "#");
                int count = lines.length - 1;
                String[] ids = new String[count];
                String[] names = new String[count];
                String[] texts = new String[count];
                for (int i = 0; i < count; i++) {
                    // A game line with fewer than three fields throws before the list is touched,
                    // so the old list stays.
                    String[] fields = Viewport.split(lines[i + 1].trim(), "#");
                    ids[i] = fields[0];
                    names[i] = fields[1];
                    texts[i] = fields[2];
                }
                list.title = head[0];
                list.text = head[1];
                ImageSet.setFramePaths(list, ids);
                ImageSet.setFrameNames(list, names);
                ImageSet.setFrameTexts(list, texts);
                list.images = new Image[count];
                list.currentIndex = 0;
                // Setting the count lets update start requesting icons from row 0.
                ImageSet.setCount(list, count);
                System.out.println("games: " + count + " " + list.title);
                // A new view for every list. Content is 55 px per game, so 6 games make 330 px.
                view = new Viewport(width, 0, 0);
                view.contentHeight = count * 55;
                // layout now sizes the view, which was null the last time it ran.
                layout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
