-- Recently played stations, written by RecentsDataBaseManager. Shipped empty; id is the key, so a
-- second insert of the same station fails and only refreshes its date.
CREATE TABLE cadena (id INTEGER PRIMARY KEY, name TEXT, logo TEXT, date INTEGER, emisora INTEGER);
