/*
 * A custom numeric keypad: the constructor inflates the keypad layout into this vertical
 * LinearLayout and caches its sixteen buttons. The KeyListener overload of setOnClickListener then
 * sends each button's click to one of four callbacks. Digit keys pass their own label text, unit
 * keys pass fixed amounts as strings, and the all-in and delete keys carry no value. The
 * constructor looks up the buttons before any listener can be attached, so setOnClickListener
 * works at any time after construction.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.duokong.events.R;

import me.zalverel.util.DensityUtils;

public class KeyboardView extends LinearLayout {
    /**
     * Filled once by findViews from the inflated layout; the digit buttons are read again at click
     * time to get their label.
     */
    private Button num0Button, num1Button, num2Button, num3Button, num4Button, num5Button, num6Button, num7Button, num8Button, num9Button;
    /**
     * The all-in, delete and four fixed-amount keys; unlike the digits, their handlers never read
     * the button text.
     */
    private Button allInButton, thousandButton, tenThousandButton, oneHundredThousandButton, millionButton, deleteButton;

    /**
     * Both shorter constructors delegate to the three-argument one, so creating the view from code
     * or from XML runs the same styling, inflation and lookup.
     */
    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color_d1d1d1));
        // Background and vertical padding are set on the container itself, so the inflated key
        // rows sit between the top and bottom padding.
        setPadding(0, DensityUtils.dp2px(getContext(), 6.0f), 0, DensityUtils.dp2px(getContext(), 6.0f));

        // With attachToRoot true, the layout's children are added directly under this view, which
        // is what lets findViews search with this view's own findViewById; calling findViews
        // before this line would leave every button null.
        LayoutInflater.from(context).inflate(R.layout.keyboard_layout, this, true);

        findViews();
    }

    private void findViews() {
        num0Button = (Button) findViewById(R.id.btnNum0);
        num1Button = (Button) findViewById(R.id.btnNum1);
        num2Button = (Button) findViewById(R.id.btnNum2);
        num3Button = (Button) findViewById(R.id.btnNum3);
        num4Button = (Button) findViewById(R.id.btnNum4);
        num5Button = (Button) findViewById(R.id.btnNum5);
        num6Button = (Button) findViewById(R.id.btnNum6);
        num7Button = (Button) findViewById(R.id.btnNum7);
        num8Button = (Button) findViewById(R.id.btnNum8);
        num9Button = (Button) findViewById(R.id.btnNum9);
        allInButton = (Button) findViewById(R.id.btnALLIN);
        thousandButton = (Button) findViewById(R.id.btnThousand);
        tenThousandButton = (Button) findViewById(R.id.btnTenThousand);
        oneHundredThousandButton = (Button) findViewById(R.id.btnOneHundredThousand);
        millionButton = (Button) findViewById(R.id.btnMillion);
        deleteButton = (Button) findViewById(R.id.btnDel);
    }

    /**
     * This overloads View.setOnClickListener(OnClickListener) rather than overriding it, because
     * the parameter type differs. Each call replaces the handlers on all sixteen buttons. The
     * listener is captured once and checked at every click, so passing null makes every key do
     * nothing.
     */
    public void setOnClickListener(final KeyListener listener) {
        num0Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The digit sent is whatever text the button shows, e.g. a key labelled 7
                    // produces "7", so changing the label in the layout changes the value
                    // delivered.
                    listener.onNumberClick(num0Button.getText().toString());
                }
            }
        });
        num1Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num1Button.getText().toString());
                }
            }
        });
        num2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num2Button.getText().toString());
                }
            }
        });
        num3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num3Button.getText().toString());
                }
            }
        });
        num4Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num4Button.getText().toString());
                }
            }
        });
        num5Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num5Button.getText().toString());
                }
            }
        });
        num6Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num6Button.getText().toString());
                }
            }
        });
        num7Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num7Button.getText().toString());
                }
            }
        });
        num8Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num8Button.getText().toString());
                }
            }
        });
        num9Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNumberClick(num9Button.getText().toString());
                }
            }
        });
        allInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAllInClick();
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick();
                }
            }
        });
        thousandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Unit keys send a fixed decimal string whatever their label says: "1000",
                    // "10000", "100000" and "1000000" for the four keys in order.
                    listener.onUnitClick("1000");
                }
            }
        });
        tenThousandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnitClick("10000");
                }
            }
        });
        oneHundredThousandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnitClick("100000");
                }
            }
        });
        millionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnitClick("1000000");
                }
            }
        });
    }

    /**
     * Callbacks for the keypad, invoked from the buttons' click handlers, so they run on the main
     * thread and may update views directly.
     */
    public interface KeyListener {
        void onNumberClick(String number);

        void onAllInClick();

        void onUnitClick(String number);

        void onDeleteClick();
    }

}
