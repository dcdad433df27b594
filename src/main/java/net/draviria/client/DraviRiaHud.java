/*
 * Draws pin names as small labels in a strip above the hotbar. It keeps each pin in the player's
 * dimension that lies within 60 degrees of the view yaw. Each yaw offset maps to a horizontal
 * position across the bar's 91-pixel half-width. Labels narrow and fade with distance and move up
 * in 10-pixel steps until they no longer overlap earlier labels. They are dropped once pushed too
 * high. The whole strip sits 11 pixels higher when the player's armor value is above zero.
 * Accepted labels draw farthest first, so nearer ones paint over them.
 */
package net.draviria.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.draviria.Pin;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

public final class DraviRiaHud {
	private static final double HALF_FOV_DEGREES = 60.0D;
	private static final int BAR_HALF_WIDTH = 91;
	private static final int BASE_LABEL_WIDTH = 58;
	private static final int MIN_LABEL_WIDTH = 28;
	private static final int LABEL_Y_OFFSET = 50;
	private static final int ARMOR_LABEL_Y_OFFSET = 61;

	private DraviRiaHud() {
	}

	public static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || minecraft.level == null) {
			return;
		}

		String dimension = minecraft.player.level().dimension().identifier().toString();
		int centerX = minecraft.getWindow().getGuiScaledWidth() / 2;
		int baseY = minecraft.getWindow().getGuiScaledHeight() - labelYOffset(minecraft);
		Font font = minecraft.font;

		List<Label> labels = new ArrayList<>();
		for (Pin pin : ClientPins.pins()) {
			if (!pin.dimension().equals(dimension)) {
				continue;
			}

			double dx = pin.x() - minecraft.player.getX();
			double dy = pin.y() - minecraft.player.getY();
			double dz = pin.z() - minecraft.player.getZ();
			double distanceSqr = dx * dx + dy * dy + dz * dz;
			// Skips pins within 0.01 blocks of the player, where the direction to the pin is
			// undefined.
			if (distanceSqr < 0.0001D) {
				continue;
			}

			// atan2 measures the angle from +X; subtracting 90 gives the game's yaw. A pin
			// straight along +Z gives atan2 = 90, so yaw 0.
			double targetYaw = Math.toDegrees(Math.atan2(dz, dx)) - 90.0D;
			double viewYaw = minecraft.player.getYRot();
			// Wraps into [-180, 180): a target of 170 seen from yaw -170 gives 340, which wraps to
			// -20.
			double deltaYaw = Mth.wrapDegrees(targetYaw - viewYaw);
			if (Math.abs(deltaYaw) > HALF_FOV_DEGREES) {
				continue;
			}

			double distance = Math.sqrt(distanceSqr);
			double visibility = labelVisibility(distance);
			if (visibility <= 0.03D) {
				continue;
			}

			// A pin 30 degrees right maps to 0.5 * 91 = 45.5, which rounds to 46 pixels right of
			// centre.
			int x = centerX + (int) Math.round((deltaYaw / HALF_FOV_DEGREES) * BAR_HALF_WIDTH);
			// The label width runs from 58 at full visibility down to 28; visibility 0.5 gives 43.
			int maxWidth = (int) Math.round(MIN_LABEL_WIDTH + (BASE_LABEL_WIDTH - MIN_LABEL_WIDTH) * visibility);
			String text = fit(font, pin.name(), maxWidth);
			int width = font.width(text);
			int alpha = (int) Math.round(55.0D + visibility * 175.0D);
			int backgroundAlpha = (int) Math.round(16.0D + visibility * 70.0D);
			// Distant labels start up to 3 pixels higher than near ones.
			int y = baseY - (int) Math.round((1.0D - visibility) * 3.0D);
			// Placement is checked only against labels already accepted, so pins earlier in the
			// list keep the lower rows.
			while (touches(labels, x, y, width)) {
				y -= 10;
			}

			// A label starts at most 3 pixels above the baseline. Four 10-pixel bumps still pass
			// this check, and a fifth fails, so at most five rows are used.
			if (y < baseY - 44) {
				continue;
			}

			labels.add(new Label(text, x, y, width, alpha, backgroundAlpha, pin.color(), distance));
		}

		labels.sort(Comparator.comparingDouble(Label::distance).reversed());
		for (Label label : labels) {
			renderLabel(graphics, font, label);
		}
	}

	private static int labelYOffset(Minecraft minecraft) {
		return minecraft.player.getArmorValue() > 0 ? ARMOR_LABEL_Y_OFFSET : LABEL_Y_OFFSET;
	}

	private static void renderLabel(GuiGraphicsExtractor graphics, Font font, Label label) {
		int left = label.x - label.width / 2 - 2;
		int right = label.x + label.width / 2 + 2;
		int background = argb(label.backgroundAlpha, 0, 0, 0);
		int textColor = argb(label.alpha, 237, 237, 237);
		// The accent underline uses the pin's colour at half the label's alpha, with a floor of
		// 35.
		int accent = withAlpha(Math.max(35, label.alpha / 2), label.color);

		graphics.fill(left, label.y - 1, right, label.y + 8, background);
		graphics.fill(left, label.y + 8, right, label.y + 9, accent);
		// A shadow is drawn only when alpha exceeds 115, which means visibility above about 0.34.
		graphics.text(font, label.text, label.x - label.width / 2, label.y, textColor, label.alpha > 115);
	}

	private static boolean touches(List<Label> labels, int x, int y, int width) {
		for (Label label : labels) {
			// Two labels collide when their centres are closer than half their combined widths
			// plus 4 pixels and their rows are less than 9 pixels apart.
			int gap = (width + label.width) / 2 + 4;
			if (Math.abs(x - label.x) < gap && Math.abs(y - label.y) < 9) {
				return true;
			}
		}

		return false;
	}

	private static double labelVisibility(double distance) {
		double fadeStart = 96.0D;
		double fadeEnd = 768.0D;
		double t = (distance - fadeStart) / (fadeEnd - fadeStart);
		t = Mth.clamp(t, 0.0D, 1.0D);
		// Visibility is 1 up to 96 blocks, then falls quadratically to 0 at 768. At 432 blocks t
		// is 0.5, giving 0.75. The 0.03 cutoff in render hides pins beyond about 758 blocks.
		return 1.0D - (t * t);
	}

	private static String fit(Font font, String value, int maxWidth) {
		if (font.width(value) <= maxWidth) {
			return value;
		}

		String ellipsis = "…";
		String cut = value;
		// Trims one character at a time until the text plus ellipsis fits; if nothing fits, only
		// the ellipsis is returned.
		while (!cut.isEmpty() && font.width(cut + ellipsis) > maxWidth) {
			cut = cut.substring(0, cut.length() - 1);
		}

		return cut + ellipsis;
	}

	private static int argb(int alpha, int red, int green, int blue) {
		// Only alpha is clamped; the colour channels are packed as given, and the callers here
		// pass 0 to 255.
		return (Mth.clamp(alpha, 0, 255) << 24) | (red << 16) | (green << 8) | blue;
	}

	private static int withAlpha(int alpha, int color) {
		return (Mth.clamp(alpha, 0, 255) << 24) | (color & 0x00ffffff);
	}

	private record Label(String text, int x, int y, int width, int alpha, int backgroundAlpha, int color, double distance) {
	}
}
