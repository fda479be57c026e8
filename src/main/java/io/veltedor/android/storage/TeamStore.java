/*
 * Keeps the account's teams both in the memory cache's "team" table and in an in-memory list read
 * once at construction, keyed by team ID. saveTeams passes each JSON object to saveTeam. saveTeam
 * updates the found team or creates a new one, writes it, and appends new ones to the list; there
 * is no delete path. findTeam searches the list under its lock.
 */
package io.veltedor.android.storage;

import android.database.Cursor;

import app.db.TableHelper;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.tables.TeamTable;

public class TeamStore {

    private VeltedorApplication app;
    private AccountSession account;
    private final List<TeamTable> teams;
    private Logger log = new Logger(getClass().getSimpleName());

    public TeamStore(VeltedorApplication app, AccountSession masterAccountSession) {
        log.info("initializing data: teams start");
        this.app = app;
        this.account = masterAccountSession;
        this.teams = new ArrayList<>();
        Cursor cursor = this.account.getMemoryCache().queryAll("team");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamTable team = TableHelper.fromCursor(cursor, TeamTable.class);
                if (team != null) {
                    teams.add(team);
                }
            }
            cursor.close();
        }
        log.info("initializing data: teams end");
    }

    /**
     * Public and, unlike saveTeams, not synchronized on the store; it returns null when the JSON
     * lacks team_id or another read fails.
     */
    public TeamTable saveTeam(JSONObject data) {
        TeamTable team = null;
        try {
            String[] params = new String[1];
            // team_id is required; without it, the JSONException is logged and null is returned.
            String teamId = data.getString("team_id");
            params[0] = teamId;
            team = findTeam(teamId);
            boolean insert = false;
            if (team == null) {
                team = new TeamTable();
                team.teamId = teamId;
                insert = true;
            }
            if (!data.isNull("team_name")) {
                team.teamName = data.getString("team_name");
            }
            if (!data.isNull("mk_sync_mode")) {
                team.mkSyncMode = data.getString("mk_sync_mode");
            }
            if (!data.isNull("members")) {
                // members is kept as the text of the JSON array, e.g. ["a","b"].
                team.members = data.getJSONArray("members").toString();
            }
            if (!data.isNull("team_version_nr")) {
                team.teamVersionNr = data.getLong("team_version_nr");
            }
            if (!data.isNull("is_tiny")) {
                team.isTiny = data.getBoolean("is_tiny") ? 1L : 0L;
            }

            // saving into database
            if (account.getMemoryCache().updateObject(team, "team_id = ?", params) == 0) {
                account.getMemoryCache().insertObject(team);
            }

            // Only teams created here are appended; a found team was changed in place.
            if (insert) {
                synchronized (teams) {
                    teams.add(team);
                }
            }

        } catch (JSONException e) {
            log.error(e);
            return null;
        }
        return team;
    }

    public TeamTable findTeam(String teamId) {
        synchronized (teams) {
            for (TeamTable team : teams) {
                if (team.teamId.equals(teamId)) {
                    return team;
                }
            }
            return null;
        }
    }

    /**
     * Returns the store's own list, not a copy, so later saves show up in it.
     */
    public List<TeamTable> getTeams() {
        return teams;
    }

    /**
     * A synchronized batch save. An interrupt returns the teams saved before it, and elements that
     * fail to parse are logged and left out.
     */
    public synchronized List<TeamTable> saveTeams(JSONArray array) {
        TeamTable team;
        ArrayList<TeamTable> arrayList = new ArrayList<>();
        for (int i = 0; i != array.length(); i++) {
            if (Thread.currentThread().isInterrupted()) {
                return arrayList;
            }
            try {
                team = saveTeam(array.getJSONObject(i));
                if (team != null) {
                    arrayList.add(team);
                }
            } catch (JSONException e) {
                log.error(e);
            }
        }
        return arrayList;
    }
}
