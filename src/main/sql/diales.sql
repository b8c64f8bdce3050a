-- Dial frequencies by province, read by DialesDataBaseManager. Each chain's logo names a drawable.
CREATE TABLE provincia (_id INTEGER PRIMARY KEY, nombre TEXT NOT NULL);
CREATE TABLE cadena (_id INTEGER PRIMARY KEY, nombre TEXT NOT NULL, logo TEXT NOT NULL);
CREATE TABLE emisora (provincia INTEGER NOT NULL REFERENCES provincia(_id),
                      cadena INTEGER NOT NULL REFERENCES cadena(_id),
                      frecuencia TEXT NOT NULL, banda TEXT NOT NULL, nombre TEXT NOT NULL);

INSERT INTO provincia VALUES (1, 'Madrid'), (2, 'Barcelona'), (3, 'Sevilla'), (4, 'Valencia'), (5, 'Zaragoza');

INSERT INTO cadena VALUES (1, 'Cadena SER', 'logo_ser'), (2, 'COPE', 'logo_cope'),
    (3, 'Onda Cero', 'logo_onda_cero'), (4, 'RNE', 'logo_rne'), (5, 'Los 40', 'logo_los40');

INSERT INTO emisora VALUES
    (1, 1, '105.4', 'FM', 'SER Madrid'), (1, 1, '810', 'AM', 'SER Madrid OM'),
    (1, 2, '100.7', 'FM', 'COPE Madrid'), (1, 3, '98.0', 'FM', 'Onda Cero Madrid'),
    (1, 4, '88.2', 'FM', 'RNE Radio 1'), (1, 4, '585', 'AM', 'RNE Radio 1 OM'),
    (1, 5, '93.9', 'FM', 'Los 40 Madrid'),
    (2, 1, '96.9', 'FM', 'Radio Barcelona'), (2, 2, '102.0', 'FM', 'COPE Barcelona'),
    (2, 4, '738', 'AM', 'RNE Barcelona'),
    (3, 1, '102.2', 'FM', 'Radio Sevilla'), (3, 3, '104.5', 'FM', 'Onda Cero Sevilla'),
    (3, 5, '96.3', 'FM', 'Los 40 Sevilla'),
    (4, 2, '91.7', 'FM', 'COPE Valencia'), (4, 4, '774', 'AM', 'RNE Valencia'),
    (5, 1, '102.6', 'FM', 'Radio Zaragoza'), (5, 3, '1008', 'AM', 'Onda Cero Zaragoza');
