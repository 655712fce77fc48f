-- The Member table; its columns stand in the order that Member.findByEmail reads them.
CREATE TABLE IF NOT EXISTS Member (
    MemberID numeric PRIMARY KEY,
    FirstName varchar,
    LastName varchar,
    Email varchar,
    EmailBouncing char(1),
    Password varchar,
    RegistrationDate timestamp
);
