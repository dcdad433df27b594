package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelData;

// The example host, standing in for the game and Fabric Loader: it loads the mod through fabric.mod.json,
// then plays one player's typed lines on a server over a world folder and prints what the player gets.
public final class GameHost {
	private static boolean loaded;
	public final MinecraftServer server;
	public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	public ServerPlayer player;
	private boolean dead;

	public GameHost(Path world) throws Exception {
		if (!loaded) {
			loaded = true;
			// Each entry is read as a plain class name and built with its no-argument constructor.
			// Fabric Loader also accepts field and method references, and object entries that name
			// an adapter.
			try (Reader reader = new InputStreamReader(GameHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
				JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
				for (JsonElement main : entrypoints.getAsJsonArray("main")) {
					((ModInitializer) create(main)).onInitialize();
				}
				for (JsonElement client : entrypoints.getAsJsonArray("client")) {
					((ClientModInitializer) create(client)).onInitializeClient();
				}
			}
		}

		// Registry access is null and the environment is always DEDICATED here. Fabric hands over
		// the game's registry access and says whether the server is integrated or dedicated.
		CommandRegistrationCallback.EVENT.invoker().register(this.dispatcher, null, Commands.CommandSelection.DEDICATED);
		this.server = new MinecraftServer(world);
		this.player = join("Player");
	}

	private static Object create(JsonElement className) throws Exception {
		return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
	}

	// A player of that name joins at 0 64 0 in the overworld, with the UUID an offline server gives the name.
	public ServerPlayer join(String name) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		ServerPlayer joined = new ServerPlayer(this.server.getLevel(Level.OVERWORLD), uuid);
		joined.setPos(0, 64, 0);
		new ServerGamePacketListenerImpl(joined);
		this.server.getPlayerList().getPlayers().add(joined);
		// The packet sender is null here, where Fabric passes a real sender.
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.connection, null, this.server);
		return joined;
	}

	public void stop() {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this.player.connection, this.server);
	}

	// Plays one typed line, then returns what the player got: chat lines, then the packets sent.
	public List<String> run(String line) throws Exception {
		List<String> output = new ArrayList<>();
		String[] words = line.trim().split(" +");
		ServerLevel level = (ServerLevel) this.player.level();
		try {
			if (line.startsWith("/")) {
				this.dispatcher.execute(line.substring(1), new CommandSourceStack(this.server, this.player));
			} else if (line.startsWith("tab /")) {
				output.add(String.join(", ", this.dispatcher.getCompletionSuggestions(line.substring(5), new CommandSourceStack(this.server, this.player))));
			} else {
				switch (words[0]) {
					case "move" -> {
						this.player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
						if (words.length > 4) {
							String[] id = words[4].split(":", 2);
							this.player.setLevel(this.server.getLevel(new ResourceKey<>(Identifier.fromNamespaceAndPath(id[0], id[1]))));
						}
					}
					case "look" -> this.player.setYRot(Float.parseFloat(words[1]));
					case "bed" -> {
						level.setBlockAndUpdate(blockPos(words), Blocks.RED_BED.defaultBlockState());
						this.player.setRespawnPosition(new ServerPlayer.RespawnConfig(new LevelData.RespawnData(level.dimension(), blockPos(words))));
					}
					case "break" -> level.setBlockAndUpdate(blockPos(words), Blocks.AIR.defaultBlockState());
					case "die" -> {
						this.player.setLastDeathLocation(Optional.of(new GlobalPos(level.dimension(), this.player.blockPosition())));
						// The damage source is null here, where the game passes the source that
						// killed the entity.
						ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this.player, null);
						this.dead = true;
					}
					case "respawn" -> respawn();
					case "tick" -> {
						for (int i = Integer.parseInt(words[1]); i > 0; i--) {
							ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this.server);
						}
					}
					case "hud" -> hud().forEach(text -> output.add(String.format("label %s at %d %d colour %08x", text.text(), text.x(), text.y(), text.color())));
					default -> output.add("Lines: /COMMAND, tab /COMMAND, move X Y Z [DIMENSION], look YAW, bed X Y Z, break X Y Z, die, respawn, tick N, hud");
				}
			}
		} catch (CommandSyntaxException ex) {
			output.add(ex.getMessage());
		}

		output.addAll(drain());
		return output;
	}

	public List<String> drain() {
		List<String> output = new ArrayList<>(this.player.chat);
		this.player.chat.clear();
		this.player.connection.sent.forEach(packet -> output.add(packet.toString()));
		this.player.connection.sent.clear();
		return output;
	}

	// The game makes a new player object at the respawn point (or at spawn) and hands it the connection.
	private void respawn() {
		ServerPlayer old = this.player;
		ServerPlayer.RespawnConfig config = old.getRespawnConfig();
		LevelData.RespawnData at = config == null ? new LevelData.RespawnData(Level.OVERWORLD, new BlockPos(0, 64, 0)) : config.respawnData();
		this.player = new ServerPlayer(this.server.getLevel(at.dimension()), old.getUUID());
		this.player.setPos(at.pos().getX(), at.pos().getY(), at.pos().getZ());
		this.player.setRespawnPosition(config);
		this.player.setLastDeathLocation(old.getLastDeathLocation());
		this.player.connection = old.connection;
		this.player.connection.player = this.player;
		List<ServerPlayer> players = this.server.getPlayerList().getPlayers();
		players.set(players.indexOf(old), this.player);
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, this.player, !this.dead);
		this.dead = false;
	}

	// The client's player stands where the server's player is; the HUD elements then draw once.
	public List<GuiGraphicsExtractor.Text> hud() {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.level = new Level(this.player.level().dimension());
		minecraft.player = new LivingEntity(minecraft.level);
		minecraft.player.setPos(this.player.getX(), this.player.getY(), this.player.getZ());
		minecraft.player.setYRot(this.player.getYRot());
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		// Elements get a null delta tracker here, where the game passes its frame timing.
		HudElementRegistry.ELEMENTS.values().forEach(element -> element.render(graphics, null));
		return graphics.texts;
	}

	private static BlockPos blockPos(String[] words) {
		return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}

	public static void main(String[] args) throws Exception {
		GameHost host = new GameHost(Path.of(args.length > 0 ? args[0] : "run/world"));
		host.drain().forEach(System.out::println);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (System.console() == null) {
				System.out.println("> " + line);
			}
			try {
				host.run(line).forEach(output -> System.out.println("  " + output));
			} catch (RuntimeException ex) {
				System.out.println("  Could not play that line: " + ex);
			}
		}
		host.stop();
	}
}
