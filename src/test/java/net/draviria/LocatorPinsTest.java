package net.draviria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.draviria.client.ClientPins;
import net.draviria.network.SyncPinsPayload;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the mod through the example host, as the game would: events, typed commands, packets and the HUD.
class LocatorPinsTest {
	private static final String OVERWORLD = "minecraft:overworld";

	@TempDir
	Path world;
	GameHost host;

	@BeforeEach
	void start() throws Exception {
		this.host = new GameHost(this.world);
	}

	@AfterEach
	void stop() {
		this.host.stop();
	}

	private List<String> run(String... lines) throws Exception {
		List<String> output = new ArrayList<>();
		for (String line : lines) {
			output.addAll(this.host.run(line));
		}
		return withoutIds(output);
	}

	// Waypoint ids are derived from the player and the pin; the tests leave them out.
	private static List<String> withoutIds(List<String> output) {
		return output.stream().map(line -> line.startsWith("waypoint") ? line.replaceFirst(" [0-9a-f-]{36}", "") : line).toList();
	}

	private static List<String> waypoints(List<String> output) {
		return output.stream().filter(line -> line.startsWith("waypoint")).toList();
	}

	private List<String> restart() throws Exception {
		this.host.stop();
		this.host = new GameHost(this.world);
		return withoutIds(this.host.drain());
	}

	private String file(String name) throws Exception {
		return Files.readString(this.world.resolve(name));
	}

	// What players do: each command, event, packet and the HUD once

	@Test
	void fabricModJsonEntrypointsStartTheMod() throws Exception {
		assertTrue(HudElementRegistry.ELEMENTS.containsKey(DraviRiaMod.id("pin_labels")));
		assertEquals(List.of("No pins yet. Try /pin add Portal blue"), run("/pin"));
	}

	@Test
	void addSavesAPinWhereThePlayerStands() throws Exception {
		List<String> output = run("move 10.7 64 -3.2", "/pin add Portal blue");
		assertEquals(List.of("Pin added: Portal (blue).", "waypoint add colour 5555ff at 10 64 -4"), output);
		assertTrue(file("locator_pins_private.json").contains("\"name\": \"Portal\""));
		assertEquals(List.of(new Pin("Portal", OVERWORLD, 10.5D, 64.5D, -3.5D, 0xFF5555FF, false)), ClientPins.pins());
	}

	@Test
	void listShowsPinsSortedByName() throws Exception {
		assertEquals(List.of("No pins yet. Try /pin add Portal blue"), run("/pin list"));
		run("/pin add Portal", "move 100.9 70 -40.2 minecraft:the_nether", "/pin add mine", "/pin add \"Iron Farm\"");
		assertEquals(List.of("Your pins", "- Iron Farm  100 70 -41  Nether", "- mine  100 70 -41  Nether", "- Portal  0 64 0  Overworld"), run("/pin"));
	}

	@Test
	void removeDropsThePinAndCompletesOwnNames() throws Exception {
		run("/pin add Portal", "/pin add Mine");
		assertEquals(List.of("Mine, Portal"), run("tab /pin remove "));
		assertEquals(List.of("Pin removed: portal.", "waypoint remove"), run("/pin remove portal"));
		assertFalse(file("locator_pins_private.json").contains("Portal"));
	}

	@Test
	void deathGivesALastDeathPin() throws Exception {
		List<String> output = run("move 100 70 -40", "die", "respawn");
		assertEquals(List.of("Last Death saved: 100 70 -40 Overworld.", "waypoint add colour ff5555 at 100 70 -40"), output);
		assertEquals(List.of("Last Death: 100 70 -40  Overworld"), run("/pin death"));
		assertEquals(List.of("Cleared your Last Death pin.", "waypoint remove"), run("/pin death clear"));
	}

	@Test
	void respawnBedGivesABedPin() throws Exception {
		assertEquals(List.of("Pins refreshed.", "waypoint add colour ff55ff at 100 64 150"), run("bed 100 64 150", "/pin refresh"));
	}

	@Test
	void joinRefreshAndTicksSendThePinsOfTheDimension() throws Exception {
		run("/pin add Portal", "move 5 64 5 minecraft:the_nether", "/pin add Hub");
		assertEquals(List.of("waypoint add colour ffaa00 at 0 64 0"), waypoints(restart()));
		assertEquals(List.of("Portal"), ClientPins.pins().stream().map(Pin::name).toList());
		ClientPins.setPins(List.of());
		run("/pin refresh");
		assertEquals(1, ClientPins.pins().size());
		ClientPins.setPins(List.of());
		run("tick 99");
		run("tick 1");
		assertEquals(1, ClientPins.pins().size());
	}

	@Test
	void hudDrawsALabelForAPinAhead() throws Exception {
		run("/pin add Portal", "move 0 64 -40");
		assertEquals(List.of("label Portal at 221 220 colour e6ededed"), run("hud"));
	}

	@Test
	void anotherStartFindsThePinsAndTheLastDeath() throws Exception {
		run("/pin add Portal", "move 3 64 3", "die", "respawn");
		restart();
		assertEquals(List.of("Your pins", "- Portal  0 64 0  Overworld"), run("/pin list"));
		assertEquals(List.of("Last Death: 3 64 3  Overworld"), run("/pin death"));
	}

	// The rules and error paths behind them

	@Test
	void namesAreCleanedAndComparedWithoutCase() throws Exception {
		assertEquals(List.of("Pin added: Iron Farm (gold)."), run("/pin add \"  Iron \u0007  Farm \"").subList(0, 1));
		run("/pin add \"IRON  \u0001farm\" LIGHT_PURPLE", "/pin add Mine pink");
		assertEquals(List.of("Your pins", "- IRON farm  0 64 0  Overworld", "- Mine  0 64 0  Overworld"), run("/pin"));
		assertEquals(PinColor.LIGHT_PURPLE, PinColor.parseOrDefault("Light Purple"));
		assertEquals(PinColor.GOLD, PinColor.parseOrDefault("pink"));
	}

	@Test
	void sixtyFourPinsAtMostButReplacingStillWorks() throws Exception {
		for (int i = 0; i < PinStore.MAX_PINS_PER_PLAYER; i++) {
			run("/pin add P" + i);
		}
		assertEquals(List.of("You can have up to 64 saved pins."), run("/pin add Extra"));
		assertEquals("Pin added: p7 (red).", run("/pin add p7 red").get(0));
	}

	@Test
	void failuresChangeNothing() throws Exception {
		assertEquals(List.of("Pin names must be 1-32 characters."), run("/pin add \"\""));
		assertEquals(List.of("Pin names must be 1-32 characters."), run("/pin add " + "x".repeat(33)));
		assertEquals(List.of("No pin named Nowhere."), run("/pin remove Nowhere"));
		assertEquals(List.of("You do not have a Last Death pin."), run("/pin death"));
		assertEquals(List.of("You do not have a Last Death pin."), run("/pin death clear"));
		CommandSourceStack console = new CommandSourceStack(this.host.server, null);
		assertThrows(CommandSyntaxException.class, () -> this.host.dispatcher.execute("pin add Portal", console));
		assertFalse(Files.exists(this.world.resolve("locator_pins_private.json")));
	}

	@Test
	void pinsArePrivate() throws Exception {
		ServerPlayer other = this.host.join("Other");
		this.host.dispatcher.execute("pin add Secret", new CommandSourceStack(this.host.server, other));
		assertEquals(List.of("No pins yet. Try /pin add Portal blue"), run("/pin"));
		assertEquals(List.of(""), run("tab /pin remove "));
		assertEquals(List.of(), waypoints(run("tick 100")));
	}

	@Test
	void lastDeathFallsBackToTheGamesDeathLocationThenThePlayersPosition() throws Exception {
		ServerPlayer player = this.host.player;
		player.setPos(-7, 70, 2);
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);
		assertEquals("Last Death saved: -7 70 2 Overworld.", this.host.drain().get(0));

		restart();
		player = this.host.player;
		player.setLastDeathLocation(Optional.of(new GlobalPos(Level.NETHER, new BlockPos(5, 60, 5))));
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);
		assertEquals("Last Death saved: 5 60 5 Nether.", this.host.drain().get(0));
		assertEquals(5.5D, LastDeathStore.load(this.host.server).find(player.getUUID()).orElseThrow().x());
		assertEquals(List.of(), run("respawn"));
	}

	@Test
	void lastDeathClearsItselfOnlyAfterTheGraceWithinReachInItsDimension() throws Exception {
		run("move 10 64 10", "die", "respawn", "move 10 64 10", "tick 100");
		assertEquals(1, run("/pin death").stream().filter(line -> line.startsWith("Last Death:")).count());

		Files.writeString(this.world.resolve("locator_pins_deaths.json"), file("locator_pins_deaths.json").replaceAll("\"createdAt\": \\d+", "\"createdAt\": 1"));
		run("move 10 64 17", "tick 100", "move 10 64 10 minecraft:the_nether", "tick 100");
		assertEquals("Last Death: 10 64 10  Overworld", run("/pin death").get(0));
		run("move 10 64 15.9 minecraft:overworld", "tick 100");
		assertEquals(List.of("You do not have a Last Death pin."), run("/pin death"));
	}

	@Test
	void bedPinFollowsTheRespawnBlock() throws Exception {
		ServerLevel level = (ServerLevel) this.host.player.level();
		BlockPos anchor = new BlockPos(1, 64, 1);
		level.setBlockAndUpdate(anchor, Blocks.RESPAWN_ANCHOR.defaultBlockState());
		this.host.player.setRespawnPosition(new ServerPlayer.RespawnConfig(new LevelData.RespawnData(Level.OVERWORLD, anchor)));
		assertEquals(List.of("waypoint add colour ff55ff at 1 64 1"), waypoints(run("/pin refresh")));
		assertEquals(List.of("waypoint remove"), waypoints(run("break 1 64 1", "/pin refresh")));

		this.host.player.setRespawnPosition(new ServerPlayer.RespawnConfig(new LevelData.RespawnData(Level.OVERWORLD, new BlockPos(900, 64, 900))));
		assertEquals(List.of("waypoint add colour ff55ff at 900 64 900"), waypoints(run("/pin refresh")));
	}

	@Test
	void syncSendsOnlyWhatChanged() throws Exception {
		run("/pin add Portal blue", "/pin add Mine");
		assertEquals(List.of("waypoint remove", "waypoint add colour ff5555 at 0 64 0"), waypoints(run("/pin add portal red")));
		assertEquals(List.of(), waypoints(run("/pin refresh")));
		assertEquals(List.of("waypoint remove", "waypoint add colour ffaa00 at 4 64 0"), waypoints(run("move 4 64 0", "/pin add Mine")));
		assertEquals(2, waypoints(run("move 0 64 0 minecraft:the_end", "/pin refresh")).size());
		assertEquals(List.of(), ClientPins.pins());
		assertEquals(2, waypoints(restart()).size());
	}

	@Test
	void filesSkipBadEntriesAndKeepNoAutomaticPins() throws Exception {
		String player = this.host.player.getUUID().toString();
		Path pins = this.world.resolve("locator_pins_private.json");
		Files.writeString(pins, "{\"players\":{\"Steve\":[{\"name\":\"Typo\",\"dimension\":\"" + OVERWORLD + "\"}],\"" + player + "\":[{\"name\":\"Good\",\"dimension\":\"" + OVERWORLD + "\",\"x\":1,\"y\":2,\"z\":3},"
				+ "{\"dimension\":\"" + OVERWORLD + "\"},{\"name\":\"Lost\"},{\"name\":\"  \",\"dimension\":\"" + OVERWORLD + "\"}]}}");
		assertEquals(List.of("Your pins", "- Good  1 2 3  Overworld"), run("/pin"));

		Files.writeString(this.world.resolve("locator_pins_deaths.json"), "{\"deaths\":{\"Steve\":{\"player\":\"Steve\",\"dimension\":\"" + OVERWORLD + "\"},"
				+ "\"x\":{\"player\":\"" + player + "\",\"dimension\":\"" + OVERWORLD + "\",\"x\":7,\"y\":64,\"z\":7}}}");
		assertEquals(List.of("Last Death: 7 64 7  Overworld"), run("/pin death"));

		Files.writeString(pins, "{broken");
		assertEquals(List.of("No pins yet. Try /pin add Portal blue"), run("/pin"));

		run("bed 3 64 3", "die", "respawn", "/pin add Portal");
		assertEquals("{broken", file("locator_pins_private.json.broken"));
		assertFalse(file("locator_pins_private.json").contains("Bed"));
		assertFalse(file("locator_pins_private.json").contains("Last Death"));
	}

	@Test
	void payloadGoesThroughTheBytesWithNamesCutTo32() {
		Pin pin = new Pin("Portal", OVERWORLD, 1.5D, 64.5D, -2.5D, 0xFF5555FF, true);
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		SyncPinsPayload.CODEC.encode(buf, new SyncPinsPayload(List.of(pin, new Pin("x".repeat(40), OVERWORLD, 0, 0, 0, 0, false))));
		List<Pin> decoded = SyncPinsPayload.CODEC.decode(buf).pins();
		assertEquals(pin, decoded.get(0));
		assertEquals("x".repeat(32), decoded.get(1).name());
	}

	@Test
	void hudHidesPinsBehindElsewhereAndUnderfoot() throws Exception {
		this.host.player.setYRot(-90.0F);
		ClientPins.setPins(List.of(
				new Pin("Behind", OVERWORLD, -20, 64, 0, -1, false),
				new Pin("Aside", OVERWORLD, 7, 64, 19, -1, false),
				new Pin("Nether", "minecraft:the_nether", 20, 64, 0, -1, false),
				new Pin("Here", OVERWORLD, 0, 64, 0, -1, false)));
		assertEquals(List.of(), this.host.hud());
	}

	@Test
	void hudFadesFarPinsCutsLongNamesAndStacksOverlaps() throws Exception {
		ClientPins.setPins(List.of(
				new Pin("Near", OVERWORLD, 0, 64, 20, -1, false),
				new Pin("Close", OVERWORLD, 0, 64, 21, -1, false),
				new Pin("Far Away Base", OVERWORLD, 100, 64, 500, -1, false)));
		List<GuiGraphicsExtractor.Text> labels = this.host.hud();
		assertEquals(List.of("Far Aw…", "Close", "Near"), labels.stream().map(GuiGraphicsExtractor.Text::text).toList());
		assertEquals(List.of(210, 220), List.of(labels.get(1).y(), labels.get(2).y()));
		assertTrue(labels.get(0).color() >>> 24 < labels.get(2).color() >>> 24);
	}
}
